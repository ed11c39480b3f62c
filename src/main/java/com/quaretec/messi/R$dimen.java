/*
 * Dimension resource IDs under type 0x09, entries 0x00 to 0x05; the actual sizes are resolved at
 * runtime through Resources.
 */
package com.quaretec.messi;

public final class R$dimen {
	    public static final int appwidget_margin=0x7f090000;
		public static final int padding_small=0x7f090001;
		public static final int padding_medium=0x7f090002;
		public static final int padding_large=0x7f090003;
		
		public static final int settings_item_height=0x7f090004;
		public static final int settings_banner_height=0x7f090005;
}
