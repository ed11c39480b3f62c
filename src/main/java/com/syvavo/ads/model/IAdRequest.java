package com.syvavo.ads.model;

import android.content.Context;

import com.syvavo.ads.exception.InvalidConfigurationException;

import java.util.List;

/**
 * Fetches the ads of a zone. The list holds {@link Ad}s, or is null when there are none.
 */
public interface IAdRequest {

	List requestAds(Context context, String campaign, int zoneId, String medium) throws InvalidConfigurationException;
}
