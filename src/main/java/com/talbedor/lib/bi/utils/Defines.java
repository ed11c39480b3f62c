/*
 * Holds the library's shared settings: the database name and version, the endpoint paths and form
 * field names used when posting, and two mutable statics that init fills from the app's context,
 * the stats server base address and the debug flag that gates logging.
 */
package com.talbedor.lib.bi.utils;

import android.content.Context;

import com.quaretec.messi.R;

public class Defines {

	public static final int LIB_VERSION = 5;

	/**
	 * Read from the setting bi_stats_base_url by init.
	 */
	public static String SERVICE_BASE_URL = null;

	private static final String LOG_TAG_PREFIX = "SyvavoBiLib:";
	/**
	 * Resolves to "SyvavoBiLib:debug". It is the key passed to the token library's debug-flag
	 * lookup.
	 */
	private static final String DEBUG_TOKEN_KEY = LOG_TAG_PREFIX + "debug";

	public static final int CONNECT_TIMEOUT = 15000;
	public static final int RETRY_INTERVAL = 60;
	public static final String DB_NAME = "bi.db";
	/**
	 * Raising this makes DataBaseHelper.onUpgrade drop and recreate both tables.
	 */
	public static final int DB_VERSION = 2;

	/**
	 * Paths after {@link #SERVICE_BASE_URL}.
	 */
	public static final String COMMIT_USER_URL = "/method/commitUser";
	public static final String ADD_EVENT_URL = "/method/addEvent";
	public static final String ADD_CAMPAIGN_EVENT_URL = "/method/addCampaignEvent";

	/**
	 * Form field names under which RestFetcher posts the Gson JSON.
	 */
	public static final String USER_INFOS_KEY = "userInfos";
	public static final String EVENT_INFOS_KEY = "eventInfos";
	public static final String CAMPAIGN_INFOS_KEY = "campaignInfos";

	public static final String ALIAS_KEY = "alias";
	public static final String AVATAR_KEY = "avatar";
	public static final String BIO_KEY = "bio";
	public static final String BIRTHDAY_KEY = "birthday";
	public static final String DESCRIPTION_KEY = "description";
	public static final String EMAIL_KEY = "email";
	public static final String FIRSTNAME_KEY = "firstname";
	public static final String GEOLOC_LAT_KEY = "geoloclat";
	public static final String GEOLOC_LONG_KEY = "geoloclong";
	public static final String LASTNAME_KEY = "lastname";
	public static final String LANG_KEY = "lang";
	public static final String LOGIN_KEY = "login";
	public static final String MSISDN_KEY = "msisdn";
	public static final String PASSWORD_KEY = "password";
	public static final String SEX_KEY = "sex";
	public static final String SOA_KEY = "soa";
	public static final String TITLE_KEY = "title";
	public static final String WTIFY_ID_KEY = "wtifyId";

	/**
	 * Null until init reads it; Funcs.log treats null as off, so messages logged before init are
	 * dropped.
	 */
	public static Boolean debugEnabled = null;

	/**
	 * Reads the stats server's address on each call, and the flag only once: later calls keep it,
	 * even with another context.
	 */
	public static void init(Context context) {
		// Looks in the private servers preferences first and falls back to the bi_stats_base_url
		// string resource when that key is absent.
		SERVICE_BASE_URL = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("bi_stats_base_url", context.getString(R.string.bi_stats_base_url));
		if (debugEnabled == null) {
			debugEnabled = com.talbedor.lib.token.utils.Defines
					.readDebugFlag(context, DEBUG_TOKEN_KEY);
			// Logged right after the flag is read, so it appears only when debugging is on.
			Funcs.log("Debug started - LibVersion : " + LIB_VERSION);
		}
	}

}
