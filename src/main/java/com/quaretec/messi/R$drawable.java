/*
 * Drawable resource IDs under type 0x02; the 32 fields use every entry from 0x00 to 0x1f exactly
 * once, listed out of order, so the next free ID is 0x7f020020.
 */
package com.quaretec.messi;

public final class R$drawable {
		/**
		 * Widget backgrounds come in eight variants, two teams (barca, afa) times before/during
		 * times normal/wide, at entries 0x01 to 0x08, next to the plain appwidget_bg at 0x00.
		 */
		public static final int appwidget_bg_barca_during=0x7f020007;
		public static final int appwidget_bg_barca_before=0x7f020005;
		public static final int appwidget_bg_barca_during_wide=0x7f020008;
		public static final int appwidget_bg_barca_before_wide=0x7f020006;
		public static final int appwidget_bg_afa_during=0x7f020003;
		public static final int appwidget_bg_afa_before=0x7f020001;
		public static final int appwidget_bg_afa_during_wide=0x7f020004;
		public static final int appwidget_bg_afa_before_wide=0x7f020002;
		public static final int appwidget_bg=0x7f020000;
		public static final int appwidget_preview=0x7f020009;
		/**
		 * header here (0x7f02000f) and R$id.header (0x7f0e002a) share a name but not a value,
		 * since their type bytes differ.
		 */
		public static final int header=0x7f02000f;
		public static final int ic_picker=0x7f020011;
		public static final int icon_settings=0x7f020013;
		public static final int gen_icon=0x7f02000e;
		public static final int ic_launcher=0x7f020010;
		public static final int icon=0x7f020012;
		public static final int close=0x7f02000a;
		public static final int video_tutorial=0x7f02001b;
		public static final int video_options=0x7f02001a;
		public static final int widget_tutorial=0x7f02001c;
		public static final int transitions=0x7f020018;
		public static final int youtube=0x7f02001f;
		public static final int notifications=0x7f020016;
		public static final int notif_icon=0x7f020015;
		public static final int data_gathering=0x7f02000b;
		public static final int widget_tutorial_img=0x7f02001d;
		public static final int legal=0x7f020014;
		public static final int fb_leo_messi=0x7f02000c;
		public static final int fb_team_messi=0x7f02000d;
		public static final int twitter=0x7f020019;
		public static final int share=0x7f020017;
		public static final int ralnevan_btn_share=0x7f02001e;
	}
