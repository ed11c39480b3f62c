/*
 * Builds and posts a status-bar notification from a Bundle of SDK extras, and offers two helpers:
 * a details URL builder and an HTML stripper. showNotificationWithOptions reads the title and
 * content from the bundle and strips their tags. It then applies sound, vibration and light
 * settings chosen through NotificationsPreference. A tap sends a broadcast to NotifActionReceiver
 * that carries the whole bundle plus the action flags and class. After posting, a metric is
 * recorded when the bundle holds an id.
 */
package com.ralnevan.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.ralnevan.sdk.api.NotificationsPreference;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.b;

import java.util.UUID;

public final class NotificationsUtility {
	
	private NotificationsUtility() { }
	
	/**
	 * Fills the two %s slots in order: the first with a_2.j(context), the second, the appKey query
	 * value, with a_2.e(context).
	 */
	public static String getDetailsUrl(Context context) {
        return String.format(
                "http://sdk.api.ralnevan.com/2.0/rn/%s/details?appKey=%s", 
                a_2.j(context),
                a_2.e(context));
	}
	
	/**
	 * Removes anything between < and >, then decodes remaining entities. For example, "<b>a &amp;
	 * b</b>" gives "a & b". Null returns null.
	 */
	public static String stripHtml(String text) {
		return (text == null) ? null : Html.fromHtml(text.replaceAll("\\<[^>]*>","")).toString();
	}

    /**
     * Posts with action flags 0 and a null action class; both are still put on the receiver intent
     * as extras.
     */
    public static void showNotification(Context context, Bundle notifBundle) {
        showNotificationWithOptions(context, notifBundle, 0, null);
    }

	public static void showNotificationWithOptions(Context context, Bundle notifBundle, int actionFlags, Class actionClass) {
		// A missing key yields an empty string, so the tag stripping below does not get null for
		// an absent key.
		String title = (notifBundle.containsKey("com.ralnevan.sdk.NOTIFICATION_TITLE")) ?
                notifBundle.getString("com.ralnevan.sdk.NOTIFICATION_TITLE") : "";
        String content = (notifBundle.containsKey("com.ralnevan.sdk.NOTIFICATION_CONTENT")) ?
                notifBundle.getString("com.ralnevan.sdk.NOTIFICATION_CONTENT") : "";
        // Same order as stripHtml: tags are removed first and entities decoded after, so "<i>x</i>
        // &lt;y&gt;" becomes "x <y>" and the decoded brackets are not stripped again.
        title = Html.fromHtml(title.replaceAll("\\<[^>]*>","")).toString();
        content = Html.fromHtml(content.replaceAll("\\<[^>]*>","")).toString();
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
				
		int icon = NotificationsPreference.e(context);
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		
		// Sound is set only when this returns true; a null resource id then falls back to the
		// system default sound instead of an android.resource URI under this app's package.
		if(NotificationsPreference.a(context)) {
			Integer soundResId = NotificationsPreference.b(context);
			
			if(soundResId == null) {
			    // No sound is set, use the default notification sound
			    notification.defaults |= Notification.DEFAULT_SOUND;
			} else { 				
			    // Set custom sound
			    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);
			}
		}
		
		if(NotificationsPreference.c(context)) {
			long[] pattern = NotificationsPreference.d(context);

			// See if a vibratePattern exists. If not, use default vibrate.
			if(pattern != null && pattern.length != 0) {
			    notification.vibrate = pattern;
			} else {
			    notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
		}
		
		if(NotificationsPreference.f(context)) {			
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// The array is read as color, on-ms, off-ms and needs at least three entries; a null
			// or shorter array uses the default lights, while FLAG_SHOW_LIGHTS stays set either
			// way.
			int[] lights = NotificationsPreference.g(context);
			
			// Check if array contains data
			if(lights != null && lights.length >= 3 ) {
			    notification.ledARGB = lights[0];
			    notification.ledOnMS = lights[1];
			    notification.ledOffMS = lights[2];
			} else {
			    // Lights are not set, use default
			    notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
		}

		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent actionReceiverIntent = new Intent(context, NotifActionReceiver.class);
        // The whole incoming bundle is copied onto the intent, so the receiver sees the title,
        // content and id keys as well as the two option extras added next.
        actionReceiverIntent.putExtras(notifBundle);
        actionReceiverIntent.putExtra("com.ralnevan.sdk.NOTIF_ACTION_FLAGS", actionFlags);
        actionReceiverIntent.putExtra("com.ralnevan.sdk.NOTIF_ACTION_CLASS", actionClass);

		// One random hash serves as both the PendingIntent request code and the notification id.
		// With flags 0, a fresh request code keeps an earlier PendingIntent with older extras from
		// being reused. A fresh id makes each call post a new notification instead of replacing
		// the last one.
		UUID requestUuid = UUID.randomUUID();
        notification.setLatestEventInfo(context,
                title,
                content,
                PendingIntent.getBroadcast(
                        context, 
                        requestUuid.hashCode(), 
                        actionReceiverIntent,  
                        0));
        notificationManager.notify(requestUuid.hashCode(), notification);
		
		// The metric call runs only after notify, and only when the bundle carries an id.
		String notificationId = notifBundle.getString("com.ralnevan.sdk.NOTIF_ID");
		if(notificationId != null) { 
			b.a(context, MetricAction.SN_DISP, notificationId);
		}			
	}
}
