/*
 * View ID constants under resource type 0x0e; the 47 fields use every entry from 0x00 to 0x2e
 * exactly once.
 */
package com.quaretec.messi;

public final class R$id {

		/**
		 * Clock and date each get a *_text ID and a bare-name ID, entries 0x00 to 0x03;
		 * appwidget_error_text follows at 0x04.
		 */
		public static final int appwidget_time_text=0x7f0e0000;
		public static final int appwidget_clock=0x7f0e0001;
		public static final int appwidget_date_text=0x7f0e0002;
		public static final int appwidget_date=0x7f0e0003;
		public static final int appwidget_error_text=0x7f0e0004;
		
		/**
		 * Score, time, goals and assists repeat the *_text plus bare-name pairing at entries 0x07
		 * to 0x0e; the team pair uses appwidget_game_opponentteam as its second ID.
		 */
		public static final int appwidget_game_team_text=0x7f0e0005;
		public static final int appwidget_game_opponentteam=0x7f0e0006;
		public static final int appwidget_game_score_text=0x7f0e0007;
		public static final int appwidget_game_score=0x7f0e0008;
		public static final int appwidget_game_time_text=0x7f0e0009;
		public static final int appwidget_game_time=0x7f0e000a;
		public static final int appwidget_game_goals_text=0x7f0e000b;
		public static final int appwidget_game_goals=0x7f0e000c;
		public static final int appwidget_game_assists_text=0x7f0e000d;
		public static final int appwidget_game_assists=0x7f0e000e;
		public static final int appwidget_base=0x7f0e000f;
		public static final int appwidget_background=0x7f0e0010;
		public static final int appwidget_mode_layout=0x7f0e0011;
		public static final int baseappwidget_configurationactivity_cancel_button=0x7f0e0012;
		public static final int baseappwidget_configurationactivity_ok_button=0x7f0e0013;
		public static final int appwidget_clock_layout=0x7f0e0014;
		public static final int appwidget_config_click=0x7f0e0015;
		public static final int appwidget_game_layout=0x7f0e0016;
		public static final int appwidget_nextgame_text=0x7f0e0017;
		public static final int appwidget_nextgame_team=0x7f0e0018;
		public static final int appwidget_nextgame_countdown_text=0x7f0e0019;
		public static final int appwidget_nextgame_countdown=0x7f0e001a;
		public static final int imagePref=0x7f0e001b;
		public static final int copyrightTitle=0x7f0e001c;
		public static final int copyrightText=0x7f0e001d;
		public static final int privacyTitle=0x7f0e001e;
		public static final int privacyText=0x7f0e001f;
		public static final int termsTitle=0x7f0e0020;
		public static final int termsText=0x7f0e0021;
		public static final int imprintsTitle=0x7f0e0022;
		public static final int imprintsText=0x7f0e0023;
		public static final int promoLayout=0x7f0e0024;
		public static final int btnPromoClose=0x7f0e0025;
		public static final int notifImg=0x7f0e0026;
		public static final int bodyTitle=0x7f0e0027;
		public static final int bodySummary=0x7f0e0028;
		/**
		 * header is entry 0x2a and layout 0x29, so the listing order does not follow entry order
		 * here.
		 */
		public static final int header=0x7f0e002a;
		public static final int layout=0x7f0e0029;
		public static final int settings_banner=0x7f0e002b;
		public static final int tutorial_layout_root=0x7f0e002c;
		public static final int widget_root=0x7f0e002d;
		/**
		 * menu_settings holds the highest entry, 0x2e; the next free view ID is 0x7f0e002f.
		 */
		public static final int menu_settings=0x7f0e002e;
	}
