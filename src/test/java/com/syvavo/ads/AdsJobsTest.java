package com.syvavo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syvavo.ads.adtype.notification.ActivityPI;
import com.syvavo.ads.config.ConfigLoader;
import com.syvavo.ads.db.HappAdRulesModel;
import com.syvavo.ads.db.HappAdScheduleListModel;
import com.syvavo.ads.exception.InvalidConfigurationException;
import com.syvavo.ads.model.Ad;
import com.syvavo.ads.provider.HappAdProvider;
import com.syvavo.ads.schedule.ScheduleList;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.syvavo.ads.tracking.model.EventTracker;
import com.syvavo.ads.util.DataCollection;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The library's jobs, each started as Android or the app starts it. */
public class AdsJobsTest extends AdsTestBase {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void initializeStoresTheCampaignOnceAndArmsItsWeeklySchedule() {
		assertTrue(AdInitializer.initialize(app, true));
		AdInitializer.initialize(app, true);
		assertTrue(AdInitializer.isInitialized(app));
		assertEquals(2, HappAdRulesModel.getAllRules(app).size());
		List<ScheduleList> pending = HappAdScheduleListModel.getAllScheduleLists(app);
		assertEquals(1, pending.size());
		Calendar due = pending.get(0).getTimeToShow();
		assertEquals(Calendar.SATURDAY, due.get(Calendar.DAY_OF_WEEK));
		assertEquals(18, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(due.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void inAppEventShowsTheRulesNotificationWhoseTapOpensTheTarget() throws Exception {
		AdInitializer.initialize(app, true);
		InAppAction.fireEvent(app, "LWP_SET");
		drain();
		Notification notification = shadowOf(notifications()).getNotification("lwp_set", 1);
		assertNotNull(notification);
		assertTrue(server.await("trackCampaign").contains("type=1"));

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(ActivityPI.class, tap).setup();
		Intent target = shadowOf(app).getNextStartedActivity();
		assertEquals("http://shop.example/kit", target.getDataString());
		drain();
		assertTrue(server.received.toString().contains("type=2"));
	}

	@Test
	public void requestAdsGivesTheZonesAdsAndABadKeyThrows() throws Exception {
		AdInitializer.initialize(app, true);
		List ads = new HappAdProvider().requestAds(app, "lwp_set", 1, "LWP_SET");
		Ad ad = (Ad) ads.get(0);
		assertEquals("kit_banner", ad.getName());
		assertTrue(ad.getImageAsset().getUrl().endsWith("/img/2e7d32.png"));
		assertEquals("lwp_set", ad.getCampaignInfo().getCampaign());
		assertTrue(server.received.get(0).contains("zoneid=1"));

		AdInitializer.apiKey = "stolen";
		try {
			new HappAdProvider().requestAds(app, "lwp_set", 1, "LWP_SET");
			fail();
		} catch (InvalidConfigurationException expected) {
		}
	}

	private void push(String json) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("message", json));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMessagesTriggerAnAdRebroadcastOrReloadTheConfig() throws Exception {
		AdInitializer.initialize(app, true);
		push("{\"pushType\":\"sdk\",\"campaign\":\"weekend\",\"zoneId\":3,\"adType\":\"richNotifText\"}");
		push("{\"pushType\":\"sdk\",\"campaign\":\"midweek\",\"zoneId\":3,\"adType\":\"richNotifText\"}");
		drain();
		Notification weekend = shadowOf(notifications()).getNotification("weekend", 3);
		assertEquals("weekend", shadowOf(weekend.contentIntent).getSavedIntent().getStringExtra("campaign"));

		push("{\"content\":\"Goal!\",\"adTarget\":{\"name\":\"url\",\"attr\":[{\"url\":\"http://news.example/\"}]}}");
		PendingIntent tap = shadowOf(notifications()).getNotification(0).contentIntent;
		assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		Intent message = shadowOf(tap).getSavedIntent();
		assertTrue(message.getStringExtra("adData").contains("news.example"));

		push("{\"pushType\":\"app\",\"action\":\"com.quaretec.messi.NEWS\",\"attrs\":[{\"name\":\"team\",\"value\":\"home\"}]}");
		Intent news = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.quaretec.messi.NEWS".equals(i.getAction())).findFirst().get();
		assertEquals("{\"team\":\"home\"}", news.getStringExtra("payload"));

		alarms().getScheduledAlarms().clear();
		push("{\"pushType\":\"sdk\",\"updateConfig\":true}");
		final CountDownLatch loaded = new CountDownLatch(1);
		ConfigLoader.addLoadListener(app, new LoadCompletedListener() {
			@Override
			public void onLoadCompleted(boolean success) {
				loaded.countDown();
			}
		});
		ScheduledAlarm update = alarms().getNextScheduledAlarm();
		update.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		assertNotEquals(-1, HappAdRulesModel.getRuleId(app, "goal_alert"));
	}

	@Test
	public void rebootRearmsPendingAdsAndTheNetworkFlushesCachedOnes() throws Exception {
		AdInitializer.initialize(app, true);
		ShadowAlarmManager.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(alarms().getNextScheduledAlarm());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AdDispatcher.dispatchAd(app, "weekend", "richNotifText", 3, "weekly");
		drain();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		drain();
		assertNotNull(shadowOf(notifications()).getNotification("weekend", 3));
	}

	@Test
	public void trackersSendUsageAndTheReferrerCampaign() throws Exception {
		AdInitializer.initialize(app, true);
		EventTracker.trackLwpStart(app);
		EventTracker.trackLwpActive(app);
		EventTracker.trackLwpActive(app);
		EventTracker.trackWidgetStart(app);
		drain();
		assertTrue(server.await("trackEvent").contains("event=lwp_start"));
		assertEquals(1, server.received.stream().filter(r -> r.contains("event=lwp_active")).count());
		assertTrue(server.received.toString().contains("event=widget_start"));

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source%3Dforum%26utm_campaign%3Dspring"));
		drain();
		String referrer = server.await("trackCampaign");
		assertTrue(referrer, referrer.contains("type=4") && referrer.contains("campaign=spring") && referrer.contains("source=forum"));
	}

	@Test
	public void withDataCollectionOffNothingIsTrackedOrRequested() throws Exception {
		DataCollection.setEnabled(app, false);
		AdInitializer.initialize(app, false);
		InAppAction.fireEvent(app, "LWP_SET");
		EventTracker.trackLwpStart(app);
		CampaignTracker.getInstance().track(app, CampaignTracker.TYPE_SHOWN, new com.syvavo.ads.tracking.model.CampaignInfo());
		drain();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertTrue(server.received.isEmpty());
	}
}
