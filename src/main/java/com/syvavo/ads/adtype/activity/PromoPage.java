package com.syvavo.ads.adtype.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.quaretec.messi.R;
import com.syvavo.ads.adtype.IAdType;
import com.syvavo.ads.adtype.notification.ActivityPI;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.model.AdRequest;
import com.syvavo.ads.model.IAdRequest;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.syvavo.ads.util.NetworkUtil;

/**
 * A full-screen ad: the zone's ad image, which opens the ad target when tapped, and a close button.
 * It fetches its ad itself, through AdRequest.create(), and closes when there is none.
 */
public class PromoPage extends Activity implements IAdType {

	@Override
	public void show(Context context, String campaign, int zoneId, IAdRequest request, String medium) {
		context.startActivity(new Intent(context, PromoPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("campaign", campaign).putExtra("zoneId", zoneId).putExtra("medium", medium));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_layout);
		findViewById(R.id.btnPromoClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String campaign = getIntent().getStringExtra("campaign");
		final int zoneId = getIntent().getIntExtra("zoneId", -1);
		final String medium = getIntent().getStringExtra("medium");
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				final Ad ad = ActivityPI.requestAd(PromoPage.this, AdRequest.create(), campaign, zoneId, medium);
				byte[] image = ad != null && ad.getImageAsset() != null ? NetworkUtil.download(ad.getImageAsset().getUrl()) : null;
				final Bitmap bitmap = image != null ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ad == null) {
							finish();
						} else {
							showAd(campaign, medium, ad, bitmap);
						}
					}
				});
			}
		});
	}

	private void showAd(final String campaign, final String medium, final Ad ad, Bitmap bitmap) {
		View promo = findViewById(R.id.promoLayout);
		if (bitmap != null) {
			promo.setBackground(new BitmapDrawable(getResources(), bitmap));
		}
		promo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ActivityPI.intentFor(PromoPage.this, campaign, medium, ad));
				finish();
			}
		});
		CampaignTracker.getInstance().track(this, CampaignTracker.TYPE_SHOWN, ad.getCampaignInfo());
	}
}
