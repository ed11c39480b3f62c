/*
 * Color resource IDs under type 0x0c, entries 0 and 1.
 */
package com.quaretec.messi;

public final class R$color {
		public static final int orange 				= 0x7f0c0000;
		public static final int transparent_white 	= 0x7f0c0001;
	}
