package com.syvavo.ads;

/**
 * Holds R$attr.zone_id then R$attr.campaign, and the index constants give each position in it; for
 * example, ImageAd_campaign is 1, the second entry.
 */
public final class R$styleable {
	
	public static final int[] ImageAd = {
		0x7f010000, 0x7f010001
	};

	public static final int ImageAd_campaign = 1;

	public static final int ImageAd_zone_id = 0;
}
