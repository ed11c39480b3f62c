/*
 * Android resource IDs for array resources, each packing package 0x7f, type 0x0a and an entry
 * index in the low 16 bits, so 0x7f0a0003 is entry 3. The lists come as names/values pairs at
 * consecutive entries.
 */
package com.quaretec.messi;

public final class R$array {
		public static final int appwidget_pref_team_displayvalues = 0x7f0a0000;
		public static final int appwidget_pref_team_values = 0x7f0a0001;
		
		public static final int transition_effect_names = 0x7f0a0002;
		public static final int transition_effect_values = 0x7f0a0003;
		
		public static final int notification_list_names = 0x7f0a0004;
		public static final int notification_list_values = 0x7f0a0005;
		
		public static final int tap_effect_names = 0x7f0a0006;
		public static final int tap_effect_values = 0x7f0a0007;
		
		public static final int data_gathering_names = 0x7f0a0008;
		public static final int data_gathering_values = 0x7f0a0009;
	}
