/*
 * Integer resource IDs under type 0x08, a single entry 0x00.
 */
package com.quaretec.messi;

public final class R$integer {
		public static final int ga_dispatchPeriod=0x7f080000;
	}
