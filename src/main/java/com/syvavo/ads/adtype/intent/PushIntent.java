package com.syvavo.ads.adtype.intent;

import android.content.Context;

import com.syvavo.ads.adtype.IAdType;
import com.syvavo.ads.adtype.notification.ActivityPI;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.model.IAdRequest;
import com.syvavo.ads.util.NetworkUtil;

/**
 * Opens the zone's ad target at once, without showing anything first.
 */
public class PushIntent implements IAdType {

	@Override
	public void show(final Context context, final String campaign, final int zoneId, final IAdRequest request, final String medium) {
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				Ad ad = ActivityPI.requestAd(context, request, campaign, zoneId, medium);
				if (ad != null) {
					context.startActivity(ActivityPI.intentFor(context, campaign, medium, ad));
				}
			}
		});
	}
}
