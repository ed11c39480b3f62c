package com.syvavo.ads.tracking.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syvavo.ads.user.User;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.DataCollection;
import com.syvavo.ads.util.NetworkUtil;

/**
 * Sends campaign events to the ad server's trackCampaign method. The type says what happened:
 * 1 an ad was shown, 2 an ad was opened, 4 the app was installed from a referrer.
 */
public class CampaignTracker {

	public static final int TYPE_SHOWN = 1;
	public static final int TYPE_OPENED = 2;
	public static final int TYPE_REFERRER = 4;

	private static final CampaignTracker instance = new CampaignTracker();

	public static CampaignTracker getInstance() {
		return instance;
	}

	/** Does nothing while data collection is off. */
	public void track(Context context, int type, CampaignInfo info) {
		if (!DataCollection.isEnabled(context)) {
			return;
		}
		Uri.Builder form = new Uri.Builder()
				.appendQueryParameter("packageName", context.getPackageName())
				.appendQueryParameter("userId", User.getId(context))
				.appendQueryParameter("type", String.valueOf(type));
		add(form, "campaign", info.getCampaign());
		add(form, "source", info.getSource());
		add(form, "medium", info.getMedium());
		add(form, "content", info.getContent());
		add(form, "custom", info.getCustom());
		final String url = CommonUtil.getServerUrl(context, "trackCampaign");
		final String body = form.build().getEncodedQuery();
		Log.v("CampaignTracker", body);
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				NetworkUtil.postRequest(url, body);
			}
		});
	}

	private static void add(Uri.Builder form, String name, String value) {
		if (value != null) {
			form.appendQueryParameter(name, value);
		}
	}
}
