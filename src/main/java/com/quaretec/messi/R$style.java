/*
 * Style resource IDs under type 0x0b; the four fields use entries 0x00 to 0x03.
 */
package com.quaretec.messi;

public final class R$style {
		public static final int Theme_Transparent 	= 0x7f0b0000;
		
		public static final int Theme_Dialog_Custom 	= 0x7f0b0001;
		public static final int ApplyFreeToneTheme 	=0x7f0b0002;
		
		public static final int MyTheme = 0x7f0b0003;
	}
