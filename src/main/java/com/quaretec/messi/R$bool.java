/*
 * Boolean resource IDs under type 0x06, entries 0x00 to 0x03, read through Resources.
 */
package com.quaretec.messi;

public final class R$bool {
		public static final int isTablet=0x7f060000;
		
		public static final int ga_autoActivityTracking=0x7f060001;
		public static final int ga_reportUncaughtExceptions=0x7f060002;
		
		public static final int appwidget_pref_24hour_default = 0x7f060003;
	}
