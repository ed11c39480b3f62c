/*
 * Layout resource IDs under type 0x03; the 22 fields use every entry from 0x00 to 0x15 once, in no
 * sorted order, so a new layout would take 0x7f030016.
 */
package com.quaretec.messi;

public final class R$layout {
		public static final int appwidget_layout 					= 0x7f030005;
		public static final int appwidget_clock_layout 				= 0x7f030001;
		public static final int appwidget_game_layout 				= 0x7f030004;
		public static final int appwidget_nextgame_layout 			= 0x7f030009;
		/**
		 * The error game and error next-game layouts sit at entries 0x02 and 0x03, apart from the
		 * normal game (0x04) and next-game (0x09) layouts.
		 */
		public static final int appwidget_error_game_layout 		= 0x7f030002;
		public static final int appwidget_error_nextgame_layout 	= 0x7f030003;
		
		public static final int appwidget_messi_settings_layout 	= 0x7f030006;
		/**
		 * The during/before mode layouts follow the same before/during split as the widget
		 * backgrounds in R$drawable.
		 */
		public static final int appwidget_mode_during_layout 		= 0x7f030008;
		public static final int appwidget_mode_before_layout 		= 0x7f030007;
		
		public static final int image_pref							= 0x7f03000a;
		public static final int legal								= 0x7f03000b;
		
		public static final int settings							= 0x7f030012;
		public static final int promo_layout						= 0x7f03000d;
		
		public static final int rich_notif_banner					= 0x7f03000e;
		public static final int rich_notif_text						= 0x7f030010;
		public static final int rich_notif_banner_text				= 0x7f03000f;
		public static final int activity_install_popup				= 0x7f030000;
		public static final int tutorial_layout						= 0x7f030013;
		public static final int widget_tutorial						= 0x7f030015;
		public static final int rich_notif_text_icon				= 0x7f030011;
		public static final int tutorial_layout2					= 0x7f030014;
		
		public static final int pref_category 						= 0x7f03000c;
	}
