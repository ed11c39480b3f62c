/*
 * XML resource IDs under type 0x04; the four fields use entries 0x00 to 0x03.
 */
package com.quaretec.messi;

public final class R$xml {
		public static final int settings=0x7f040003;
		public static final int appwidget_messi=0x7f040000;
		public static final int appwidget_messi_settings=0x7f040001;
		public static final int messi=0x7f040002;
	}
