/*
 * String resource IDs under type 0x07, each packing package 0x7f, the type byte and an entry
 * index. The 96 fields use every entry from 0x00 to 0x5f exactly once, though they are listed in
 * no sorted order. Only IDs live here, and the text itself is fetched at runtime through
 * Resources, so a new string takes the next free entry, 0x7f070060.
 */
package com.quaretec.messi;

public final class R$string {
		public static final int hello=0x7f070009;
		public static final int appwidget_nextgame=0x7f070015;
		public static final int appwidget_date=0x7f070014;
		public static final int appwidget_time=0x7f070013;
		/**
		 * Team-specific strings come as afa/fcb pairs, for the countdown here (0x16, 0x17) and for
		 * the versus labels (0x22, 0x23).
		 */
		public static final int appwidget_countdown_afa=0x7f070016;
		public static final int appwidget_countdown_fcb=0x7f070017;
		public static final int appwidget_game_vs_afa=0x7f070022;
		public static final int appwidget_game_vs_fcb=0x7f070023;
		public static final int appwidget_game_score=0x7f070024;
		public static final int appwidget_game_time=0x7f070025;
		public static final int appwidget_game_goals=0x7f070026;
		public static final int appwidget_game_assists=0x7f070027;
		public static final int appwidget_name=0x7f07000c;
		public static final int appwidget_description=0x7f07000d;
		public static final int appwidget_name_short=0x7f07000e;
		
		public static final int appwidget_pref_team=0x7f07000f;
		public static final int appwidget_pref_team_desc=0x7f070010;
		public static final int appwidget_pref_24hour=0x7f070011;
		public static final int appwidget_pref_24hour_desc=0x7f070012;
		
		/**
		 * From here to twitter_username the entries name configuration strings such as URLs,
		 * account IDs and keys; only their resource IDs are compiled into this class, while the
		 * values stay in the string resources.
		 */
		public static final int ExternalPersistantRingtoneDir=0x7f07000a;
		public static final int ga_trackingId=0x7f07000b;
		public static final int twitter_url=0x7f070007;
		public static final int bandsintown_url=0x7f070008;
		public static final int analytics_id=0x7f070006;
		public static final int adwhirl_id = 0x7f070005;
		public static final int ralnevan_key = 0x7f070002;
		public static final int ralnevan_sender = 0x7f070003;
		public static final int syvavoBi_secretKey = 0x7f070032;
		public static final int cellfishws_apikey = 0x7f070004;
		public static final int twitter_username = 0x7f070033;
		
		public static final int youtube_url = 0x7f070034;
		public static final int youtube_id = 0x7f070035;
		public static final int bandsintown_bands_url = 0x7f070036;
		
		public static final int appwidget_clock_am = 0x7f070018;
		public static final int appwidget_clock_pm = 0x7f070019;
		/**
		 * Each *_format entry is a resource separate from the label with the same stem, so
		 * appwidget_game_score is 0x24 while appwidget_game_score_format is 0x28, and the label
		 * and the pattern can change independently.
		 */
		public static final int appwidget_game_score_format = 0x7f070028;
		public static final int appwidget_game_time_format = 0x7f070029;
		public static final int appwidget_game_time_extra_format = 0x7f07002a;
		public static final int appwidget_game_goals_format = 0x7f07002b;
		public static final int appwidget_game_assists_format = 0x7f07002c;
		
		/**
		 * The countdown pairs a format and a unit string for days, hours and minutes, filling
		 * entries 0x1c to 0x21 in that order.
		 */
		public static final int appwidget_nextgame_countdown_days_format = 0x7f07001c;
		public static final int appwidget_nextgame_countdown_days = 0x7f07001d;
		public static final int appwidget_nextgame_countdown_hours_format = 0x7f07001e;
		public static final int appwidget_nextgame_countdown_hours = 0x7f07001f;
		public static final int appwidget_nextgame_countdown_minutes_format = 0x7f070020;
		public static final int appwidget_nextgame_countdown_minutes = 0x7f070021;
		
		public static final int appwidget_clock_format = 0x7f07001a;
		public static final int appwidget_date_format = 0x7f07001b;
		
		/**
		 * app_name holds entry 0x00, the lowest string ID.
		 */
		public static final int app_name = 0x7f070000;
		public static final int alt_img = 0x7f070001;
		
		public static final int continue_button = 0x7f07003e;
		public static final int close_button = 0x7f07003f;
		public static final int ok_button = 0x7f070040;
		public static final int dismiss_button = 0x7f070041;
		public static final int dialog_message = 0x7f07003d;
		public static final int dialog_rate_message = 0x7f070045;
		
		public static final int share_dialog_title = 0x7f070042;
		public static final int share_dialog_body = 0x7f070043;
		public static final int share_text = 0x7f070044;
		
		public static final int about_message = 0x7f07004c;
		public static final int about_ok = 0x7f07004d;
		public static final int lwptemplate_settings = 0x7f07003b;
		public static final int wallpaper_desc = 0x7f07003c;
		/**
		 * Continue_button and Close_button differ from continue_button and close_button only in
		 * letter case; Java treats them as separate fields, with IDs 0x5c/0x5d versus 0x3e/0x3f.
		 */
		public static final int Continue_button = 0x7f07005c;
		public static final int Close_button = 0x7f07005d;
		
		public static final int team_messi_facebook_id = 0x7f070039;
		public static final int leo_messi_facebook_id = 0x7f07003a;
		public static final int twitter_artist_name = 0x7f070038;
		public static final int bandsintown_artist_name = 0x7f070037;
		
		public static final int video_options_title = 0x7f07004f;
		public static final int transitions_title = 0x7f07004e;
		public static final int notifications_title = 0x7f070050;
		
		public static final int data_gathering_title = 0x7f070051;
		public static final int data_gathering_description = 0x7f070052;
		public static final int notifications_dialog_title = 0x7f070053;
		
		public static final int googleplay_market_url = 0x7f07005e;
		public static final int googleplay_url = 0x7f07005f;
		
		/**
		 * The rate strings take entries 0x46 to 0x4a, with rate_link_summary at 0x46 even though
		 * it is listed last.
		 */
		public static final int rate_message_text1 = 0x7f070047;
		public static final int rate_remind_later = 0x7f070048;
		public static final int rate_no_thanks = 0x7f070049;
		public static final int rate_link_title = 0x7f07004a;
		public static final int rate_link_summary = 0x7f070046;
		
		
		public static final int cat_info_title = 0x7f07004b;
		/**
		 * Each legal section has a title and a text string at entries 0x54 to 0x5b, matching the
		 * camel-case title/text view IDs in R$id.
		 */
		public static final int copyright_title = 0x7f070054;
		public static final int copyright_text = 0x7f070055;
		public static final int privacy_title = 0x7f070056;
		public static final int privacy_text = 0x7f070057;
		public static final int terms_title = 0x7f070058;
		public static final int terms_text = 0x7f070059;
		public static final int imprints_title = 0x7f07005a;
		public static final int imprints_text = 0x7f07005b;
		
		/**
		 * Subtitle and no-data strings are numbered _1 and _2 and take entries 0x2d to 0x30.
		 */
		public static final int appwidget_game_check_subtitle_1 = 0x7f07002d;
		public static final int appwidget_game_check_subtitle_2 = 0x7f07002e;
		
		public static final int appwidget_game_nodata_1 = 0x7f07002f;
		public static final int appwidget_game_nodata_2 = 0x7f070030;
		
		/**
		 * The team preference default is a string resource (0x31), while the 24-hour preference
		 * default is a bool resource in R$bool.
		 */
		public static final int appwidget_pref_team_default = 0x7f070031;
}
