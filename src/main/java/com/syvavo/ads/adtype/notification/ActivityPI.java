package com.syvavo.ads.adtype.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syvavo.ads.exception.InvalidConfigurationException;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.model.IAdRequest;
import com.syvavo.ads.tracking.model.CampaignInfo;
import com.syvavo.ads.tracking.model.CampaignTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened when an ad is tapped: tracks the tap, then opens the ad's target and closes. Target
 * "market" opens the store page of the attribute "package"; any other target opens the attribute
 * "url".
 */
public class ActivityPI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		CampaignInfo info = new CampaignInfo();
		info.setCampaign(intent.getStringExtra("campaign"));
		info.setContent(intent.getStringExtra("content"));
		info.setMedium(intent.getStringExtra("medium"));
		info.setPackageName(getPackageName());
		CampaignTracker.getInstance().track(this, CampaignTracker.TYPE_OPENED, info);
		Intent target = targetIntent(intent.getStringExtra("adTargetType"), intent.getStringExtra("adData"));
		if (target != null) {
			try {
				startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
				Log.w("ActivityPI", "nothing opens " + target);
			}
		}
		finish();
	}

	static Intent targetIntent(String type, String data) {
		if (data != null) {
			try {
				JSONObject attr = new JSONObject(data);
				if ("market".equalsIgnoreCase(type)) {
					return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + attr.getString("package")));
				}
				if (attr.has("url")) {
					return new Intent(Intent.ACTION_VIEW, Uri.parse(attr.getString("url")));
				}
			} catch (JSONException e) {
				Log.w("ActivityPI", "bad ad target " + data);
			}
		}
		return null;
	}

	/** Opens this activity for the ad. */
	public static Intent intentFor(Context context, String campaign, String medium, Ad ad) {
		return new Intent(context, ActivityPI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("campaign", campaign)
				.putExtra("content", ad.getName())
				.putExtra("medium", medium)
				.putExtra("adTargetType", ad.getAdTarget())
				.putExtra("adData", ad.getAdTargetAttributes());
	}

	/** The first ad of the zone, or null (none, or a refused request). Blocks on the network. */
	public static Ad requestAd(Context context, IAdRequest request, String campaign, int zoneId, String medium) {
		try {
			List ads = request.requestAds(context, campaign, zoneId, medium);
			return ads != null && !ads.isEmpty() ? (Ad) ads.get(0) : null;
		} catch (InvalidConfigurationException e) {
			Log.e("Ads", e.getMessage());
			return null;
		}
	}
}
