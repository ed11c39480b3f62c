package com.syvavo.ads.model;

import com.syvavo.ads.provider.HappAdProvider;

/**
 * Gives the ad types the request that fetches their ads from the ad server.
 */
public class AdRequest {

	public static IAdRequest create() {
		return new HappAdProvider();
	}
}
