/*
 * Raw resource IDs under type 0x05. Unlike most other R classes here, the 38 fields are listed in
 * alphabetical order of name from entry 0x00 to 0x25, so each field's position in the list equals
 * its entry.
 */
package com.quaretec.messi;

public final class R$raw {
		public static final int adidas_logo=0x7f050000;
		public static final int controller_setting_wallpaper=0x7f050001;
		public static final int controller_wallpaper=0x7f050002;
		public static final int flash_plane=0x7f050003;
		/**
		 * Test videos come in five copies each, the first unnumbered and the rest suffixed 2 to 5,
		 * for both the landscape and plain sets.
		 */
		public static final int landscape_test_vid=0x7f050004;
		public static final int landscape_test_vid2=0x7f050005;
		public static final int landscape_test_vid3=0x7f050006;
		public static final int landscape_test_vid4=0x7f050007;
		public static final int landscape_test_vid5=0x7f050008;
		public static final int layer_wallpaper=0x7f050009;
		public static final int main_scene=0x7f05000a;
		/**
		 * Most notif_ resources have a plain and a _landscape variant, namely bg, bg_messi,
		 * bottom_corner and top_corner.
		 */
		public static final int notif_bg=0x7f05000b;
		public static final int notif_bg_landscape=0x7f05000c;
		public static final int notif_bg_messi=0x7f05000d;
		public static final int notif_bg_messi_landscape=0x7f05000e;
		public static final int notif_bottom_corner=0x7f05000f;
		public static final int notif_bottom_corner_landscape=0x7f050010;
		public static final int notif_composite=0x7f050011;
		public static final int notif_email_icon=0x7f050012;
		public static final int notif_text=0x7f050013;
		public static final int notif_text_email=0x7f050014;
		public static final int notif_text_icon=0x7f050015;
		public static final int notif_text_sms=0x7f050016;
		public static final int notif_top_corner=0x7f050017;
		public static final int notif_top_corner_landscape=0x7f050018;
		public static final int preview_test_vid=0x7f050019;
		public static final int scenario_setting_wallpaper=0x7f05001a;
		public static final int scenario_wallpaper=0x7f05001b;
		public static final int test_vid=0x7f05001c;
		public static final int test_vid2=0x7f05001d;
		public static final int test_vid3=0x7f05001e;
		public static final int test_vid4=0x7f05001f;
		public static final int test_vid5=0x7f050020;
		/**
		 * twitter_ resources close the table at entries 0x21 to 0x25; the next free raw ID is
		 * 0x7f050026.
		 */
		public static final int twitter_black_box=0x7f050021;
		public static final int twitter_composite=0x7f050022;
		public static final int twitter_logo=0x7f050023;
		public static final int twitter_text=0x7f050024;
		public static final int twitter_white_banner=0x7f050025;
	}
