package com.syvavo.ads.adtype.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.quaretec.messi.R;
import com.syvavo.ads.adtype.IAdType;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.model.IAdRequest;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Base of the rich notifications: fetches the zone's ad in the background and posts it as a
 * notification drawn by the type's layout, with the ad's image and its adType attributes "title"
 * and "text". Tapping it opens {@link ActivityPI}.
 */
public abstract class RichNotification implements IAdType {

	private static final String CHANNEL_ID = "ads";

	/** The layout for an ad, which has a title or not. */
	protected abstract int getLayout(boolean hasTitle);

	@Override
	public void show(final Context context, final String campaign, final int zoneId, final IAdRequest request, final String medium) {
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				Ad ad = ActivityPI.requestAd(context, request, campaign, zoneId, medium);
				if (ad != null) {
					post(context, campaign, zoneId, medium, ad);
				}
			}
		});
	}

	private void post(Context context, String campaign, int zoneId, String medium, Ad ad) {
		JSONObject attributes = new JSONObject();
		try {
			if (ad.getAdTypeAttributes() != null) {
				attributes = new JSONObject(ad.getAdTypeAttributes());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String title = attributes.optString("title", null);
		String text = attributes.optString("text", "");
		int layout = getLayout(title != null);
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		if (layout != R.layout.rich_notif_text && ad.getImageAsset() != null) {
			byte[] image = NetworkUtil.download(ad.getImageAsset().getUrl());
			if (image != null) {
				views.setImageViewBitmap(R.id.notifImg, BitmapFactory.decodeByteArray(image, 0, image.length));
			}
		}
		if (layout != R.layout.rich_notif_banner) {
			views.setTextViewText(R.id.bodyTitle, title);
			views.setTextViewText(R.id.bodySummary, text);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.ads_channel_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		PendingIntent open = PendingIntent.getActivity(context, Objects.hash(campaign, zoneId), ActivityPI.intentFor(context, campaign, medium, ad),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(CommonUtil.getIconResId(context))
				.setContentTitle(title != null ? title : ad.getName())
				.setContentText(text)
				.setCustomContentView(views)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		manager.notify(campaign, zoneId, notification);
		CampaignTracker.getInstance().track(context, CampaignTracker.TYPE_SHOWN, ad.getCampaignInfo());
	}
}
