package com.ralnevan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsUtilityTest {
	@Test
	public void aPushIsPostedWithTheSdkSettingsAndATapGoesToTheSdkReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		// the SDK's settings, kept in its preferences: vibrate with this pattern
		Preferences.putBoolean(app, "NOTIF_VIBRATE", true);
		Preferences.putString(app, "NOTIF_VIBRATE_PATTERN", "0,300,200");
		Bundle push = new Bundle();
		push.putString("com.ralnevan.sdk.NOTIFICATION_TITLE", "<b>Goal</b> &amp; more");
		push.putString("com.ralnevan.sdk.NOTIFICATION_CONTENT", "Barcelona 2 - 1");
		push.putString("com.ralnevan.sdk.NOTIF_ID", "n7");
		NotificationsUtility.showNotification(app, push);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Goal & more", shown.tickerText.toString());
		assertEquals("Barcelona 2 - 1", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertArrayEquals(new long[] { 0, 300, 200 }, shown.vibrate);
		assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NotifActionReceiver.class.getName(), tap.getComponent().getClassName());
		assertEquals("n7", tap.getStringExtra("com.ralnevan.sdk.NOTIF_ID"));
		assertEquals("SN_DISP n7", ShadowLog.getLogsForTag("RalnevanMetrics").get(0).msg);
	}
}
