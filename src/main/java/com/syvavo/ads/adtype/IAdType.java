package com.syvavo.ads.adtype;

import android.content.Context;

import com.syvavo.ads.model.IAdRequest;

/**
 * A way of showing an ad: a rich notification, the promo page or an intent.
 */
public interface IAdType {

	void show(Context context, String campaign, int zoneId, IAdRequest request, String medium);
}
