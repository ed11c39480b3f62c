/*
 * Holds the products library's constants, its web service URLs and query parameter names, plus
 * mutable settings filled at start-up. initBaseUrl reads the catalog URL from the "servers"
 * preferences. initDebug reads the debug flag once, through the token library's readDebugFlag.
 * Funcs.logDebug stays silent until that flag is true, so initDebug must run before any log output
 * is wanted.
 */
package com.talbedor.lib.products.utils;

import android.content.Context;

import com.quaretec.messi.R;

public class Defines {

	// Versioning and debugging
	public static final int LIB_VERSION = 8;
	private static final String LOG_PREFIX = "SyvavoProductsLib:";
	/**
	 * Name of the manifest meta-data entry that holds the debug flag: the log prefix followed by
	 * debug.
	 */
	private static final String DEBUG_META_DATA_KEY = LOG_PREFIX + "debug";
	/**
	 * Null means initDebug has not run yet; it is then set once and never reread.
	 */
	public static Boolean DEBUG_ENABLED = null;

	// Base URL
	private static final String BASE_URL = "http://services.example/Services/Rest/server/service";
	
	// Catalog base URL, read from the setting catalog_base_url by initBaseUrl
	public static String CATALOG_URL = null;

	// Timeout
	public static final int TIMEOUT = 15000; // 15 seconds

	// Web Service r'esources
	public static final String GET_PRODUCT_BY_SELECTION_ID_URL = BASE_URL + "/Product/method/getbyselectionid";
	/**
	 * RestUtils.buildUrl appends key/value sub-path segments and a query string to these fixed
	 * endpoint paths.
	 */
	public static final String GET_PRODUCTS_BY_SELECTION_TYPE_URL = BASE_URL + "/Product/method/getbyselectiontype";
	public static final String GET_PRODUCT_BY_ID_URL = BASE_URL + "/Product/method/getbyid";
	public static final String GET_SELECTION_BY_APPLICATION_URL = BASE_URL + "/Selection/method/getbyapplication";
	public static final String SEARCH_URL = BASE_URL + "/Search/method/search";
	public static final String RELATED_PRODUCTS_URL = BASE_URL + "/Search/method/relatedproducts";
	public static final String LAUNCH_DELIVERY_URL = BASE_URL + "/Delivery/method/launchDelivery";
	
	// Web Service parameters
	public static final String APP_VERSION_PARAM = "appVersion";
	public static final String LOCALE_PARAM = "locale";
	public static final String SELECTION_ID_PARAM = "selectionId";
	public static final String SELECTION_TYPE_PARAM = "selectionType";
	public static final String RESULT_PER_PAGE_PARAM = "resultPerPage";
	public static final String PAGE_INDEX_PARAM = "pageIndex";
	public static final String QUERY_PARAM = "q";
	public static final String ALL_VALUE = "all";
	public static final String NOT_VALUE = "not";
	public static final String ID_PARAM = "id";
	public static final String PRODUCT_TYPE_PARAM = "productType";
	public static final String PRODUCT_ID_PARAM = "productId";
	public static final String CDN_KEY_PARAM = "cdnKey";
	public static final String SELECTION_TYPE_KEY = "selectionType";
	public static final String ARTIST_PARAM = "artist";
	public static final String NAME_PARAM = "name";
	public static final String CONTEXT_PARAM = "context";
	public static final String SELECTION_ID_KEY = "selectionId";

	public static void initBaseUrl(Context context) {
		// A value saved under catalog_base_url in the servers preferences overrides the packaged
		// string resource, which is only the fallback.
		CATALOG_URL = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("catalog_base_url", context.getString(R.string.catalog_base_url));
	}

	/**
	 * Initialize the debug flag for later uses
	 * 
	 * @param context application context
	 */
	public static void initDebug(Context context) {
		// The null check makes repeat calls no-ops; readDebugFlag yields false when the meta-data
		// is missing or the lookup throws.
		if (Defines.DEBUG_ENABLED == null) {
			Defines.DEBUG_ENABLED = com.talbedor.lib.token.utils.Defines.readDebugFlag(context, Defines.DEBUG_META_DATA_KEY);
			Funcs.logDebug("Debug started - LibVersion : " + Defines.LIB_VERSION);
		}
	}

}
