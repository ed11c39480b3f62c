package com.quaretec.messi.wallpaper;

import static com.quaretec.messi.activity.SettingsTest.settings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.quaretec.messi.R;
import com.quaretec.messi.activity.Settings;
import com.quaretec.messi.activity.SettingsTest;
import com.quaretec.messi.util.DataCollection;
import com.quaretec.messi.wallpaper.MainScenarioController.TRANSITION_TYPE;
import com.syvavo.ads.AdsTestBase;
import com.syvavo.livewallpaper.graphic.GLGenericSettingRenderer;
import com.syvavo.livewallpaper.graphic.GLPlaneAnimationGraphicEngine;
import com.syvavo.livewallpaper.scenario.TestScenarios;
import com.syvavo.livewallpaper.service.NotificationEmail;
import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.RowsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import aurelienribon.tweenengine.Tween;
import rajawali.BaseObject3D;
import stubserver.TwitterSearchServer;

/** Each job of the wallpaper, through its service's engine as Android drives it; then the rules beneath. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperServiceTest extends AdsTestBase {
	/** A GSM SMS from +31641600986: "How are you?" */
	static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
	TwitterSearchServer twitter;
	TestWallpaper w;
	MainScenarioController c;

	@Before
	public void phone() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// no tweet unless a test points the feed at the stand-in's search
		twitter = new TwitterSearchServer();
		twitter.start().pointAt(app, "twitter_search_base_url", "/quiet");
	}

	@After
	public void end() {
		if (w != null) w.destroy();
		twitter.stop();
	}

	/** The wallpaper with these messi_settings (key, value, …), its frames given by the test. */
	void start(String... preferences) throws Exception {
		for (int i = 0; i < preferences.length; i += 2) settings().edit().putString(preferences[i], preferences[i + 1]).commit();
		w = TestWallpaper.startStill();
		c = w.controller();
	}

	void sms() {
		byte[] pdu = new byte[PDU.length() / 2];
		for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		TestWallpaper.idle(0);
	}

	/** Gmail tells of 3 unread mails; the e-mail source tells nothing in its first second. */
	void email() throws InterruptedException {
		Thread.sleep(1100);
		app.sendBroadcast(new Intent(NotificationEmail.ACTION_UPDATE_NOTIFICATION).setType("application/gmail-ls").putExtra("count", 3));
		TestWallpaper.idle(0);
	}

	/** Frames until the latest tweet is drawn and its overlay comes in */
	void awaitTweet() throws InterruptedException {
		for (int i = 0; i < 250 && !c.twitterActive; i++) {
			Thread.sleep(20);
			TestWallpaper.idle(0);
			w.frames(1, 0.02f);
		}
		assertTrue(c.twitterActive);
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	void answer(Intent intent, String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void theVideosPlayInALoopEachComingInWithTheChosenTransition() throws Exception {
		start("transition_effect", "0");
		assertEquals(TRANSITION_TYPE.CROSS_FADE, c.transition);
		assertEquals("test_vid", c.currentVideo.getName());
		ArrayList<String> shown = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			GLPlaneAnimationGraphicEngine was = c.currentVideo;
			for (int f = 0; f < 10 && c.currentVideo == was; f++) w.frames(1, 0.07f);
			w.frames(1, 1.2f);
			// half way through the 2.5 s cross fade
			assertTrue(was.getAlpha() > 0.2f && was.getAlpha() < 0.8f);
			assertEquals(1, was.getAlpha() + c.currentVideo.getAlpha(), 0.01f);
			TestWallpaper.idle(2500);
			w.frames(1, 1.3f);
			assertFalse(was.isActive());
			assertEquals(1, c.currentVideo.getAlpha(), 0);
			shown.add(c.currentVideo.getName());
		}
		assertEquals(Arrays.asList("test_vid2", "test_vid3", "test_vid4", "test_vid5", "test_vid"), shown);
	}

	@Test
	public void aDoubleTapPausesAndResumesTheVideo() throws Exception {
		start();
		w.doubleTap(540, 960);
		assertTrue(c.currentVideo.isPaused());
		int frame = c.currentVideo.getFrameIndex();
		w.frames(5, 0.07f);
		assertEquals(frame, c.currentVideo.getFrameIndex());
		assertTrue(c.currentVideo.isPlaying());
		w.doubleTap(540, 960);
		assertFalse(c.currentVideo.isPaused());
		w.frames(1, 0.07f);
		assertNotEquals(frame, c.currentVideo.getFrameIndex());
	}

	@Test
	public void theSettingsIconOpensSettingsFadesWhenIdleAndAFlingShowsItAgain() throws Exception {
		start();
		w.tap(960, 160);
		Intent opened = started();
		assertEquals(Settings.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		w.frames(45, 0.1f);
		assertTrue(c.settingsIcon.isHidden());
		w.fling();
		assertFalse(c.settingsIcon.isHidden());
		w.frames(11, 0.1f);
		assertEquals(1, c.settingsIcon.getAlpha(), 0.001f);
	}

	@Test
	public void theIconsFadeLeavesAVideoTransitionAlone() throws Exception {
		// the tween library's pool, which every test shares, starts empty
		while (Tween.getPoolSize() > 0) Tween.call(null);
		start("transition_effect", "0");
		c.currentVideo.setPaused(true);
		// the icon's fade-in ends, and the tween library takes its tween back for the next one
		w.frames(11, 0.1f);
		GLPlaneAnimationGraphicEngine was = c.currentVideo;
		c.scheduleStartupTasks();
		c.currentVideo.setPaused(true);
		// the icon starts fading out half way through the cross fade
		w.frames(25, 0.1f);
		assertTrue(c.settingsIcon.getAlpha() < 1);
		assertEquals(0, was.getAlpha(), 0.001f);
		assertEquals(1, c.currentVideo.getAlpha(), 0.001f);
	}

	@Test
	public void backOnTheHomeScreenTheVideoCarriesOn() throws Exception {
		start();
		w.frames(1, 0.07f);
		int frame = c.currentVideo.getFrameIndex();
		w.visible(false);
		w.visible(true);
		w.frames(1, 0.07f);
		assertEquals("test_vid", c.currentVideo.getName());
		assertEquals(frame + 1, c.currentVideo.getFrameIndex());
	}

	@Test
	public void anSmsOrAGmailChangeShowsItsOverlayAndATapOpensItsApp() throws Exception {
		RowsProvider threads = RowsProvider.register("mms-sms", "_id");
		ContentValues thread = new ContentValues();
		thread.put("_id", 42);
		threads.rows.add(thread);
		answer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.gm"), "com.google.android.gm");
		start();
		sms();
		assertTrue(c.notificationActive && c.smsPending);
		assertFalse(c.notifBackground.isHidden());
		assertTrue(c.notifBackgroundLandscape.isHidden());
		assertTrue(c.notifTextSms.isHidden());
		// the text, then its icon, once the background has faded in
		w.frames(20, 0.1f);
		assertFalse(c.notifTextSms.isHidden());
		assertFalse(c.notifTextIcon.isHidden());
		assertEquals("notif_text_sms_0", c.notifTextSms.getImagePath());
		w.tap(540, 1500);
		assertEquals(Uri.parse("content://mms-sms/threadID/42"), started().getData());
		assertFalse(c.notificationActive);
		assertTrue(c.notifBackground.isHidden());

		Locale english = Locale.getDefault();
		Locale.setDefault(new Locale("es"));
		try {
			email();
			assertTrue(c.notificationActive && c.emailPending);
			w.frames(20, 0.1f);
			assertFalse(c.notifTextEmail.isHidden());
			assertEquals("notif_text_email_1", c.notifTextEmail.getImagePath());
		} finally {
			Locale.setDefault(english);
		}
		w.tap(540, 1500);
		assertEquals("com.google.android.gm", started().getPackage());
		assertFalse(c.notificationActive);
	}

	@Test
	public void theTwitterOverlayShowsTheLatestTweetAndATapOnItOpensTwitter() throws Exception {
		twitter.pointAt(app, "twitter_search_base_url", "");
		start();
		awaitTweet();
		// the overlay writes "@" before the account's name
		assertEquals(app.getString(R.string.twitter_screen_name), c.twitterText.getConfig().getString("twitterFeedName"));
		assertEquals(512, BitmapFactory.decodeFile(FileUtils.getBitmapFilePath(app, "twitter.png")).getWidth());
		assertTrue(c.settingsIcon.isHidden());
		w.frames(20, 0.1f);
		assertEquals(1, c.twitterWhiteBanner.getObject().r(), 0.001f);
		assertFalse(c.twitterBlackBox.isHidden());
		assertFalse(c.twitterLogo.isHidden());
		assertEquals(1, c.twitterText.getAlpha(), 0.001f);
		// no Twitter app: the web page
		w.tap(560, 400);
		assertEquals(Uri.parse(app.getString(R.string.setting_twitter_link)), started().getData());
		assertFalse(c.twitterActive);
		assertTrue(c.twitterLogo.isHidden());
		assertFalse(c.settingsIcon.isHidden());
		// with one, its page of the account
		answer(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + app.getString(R.string.twitter_screen_name))), "app.example");
		assertEquals("twitter", c.createTwitterIntent(app).getData().getScheme());
	}

	@Test
	public void aChangeInSettingsAppliesAtOnce() throws Exception {
		start();
		assertEquals(TRANSITION_TYPE.SLIDE_LEFT, c.transition);
		Activity s = SettingsTest.openSettings().get();
		SettingsTest.click(s, "transition_effect");
		SettingsTest.choose(0);
		assertEquals(TRANSITION_TYPE.CROSS_FADE, c.transition);
		// a double tap now switches to the next video
		SettingsTest.click(s, "tap_effect");
		SettingsTest.choose(0);
		w.doubleTap(540, 960);
		assertEquals(1, c.videoIndex);
		assertEquals("test_vid2", c.currentVideo.getName());
	}

	@Test
	public void turningToLandscapeSwitchesToTheLandscapeVideosAndOverlays() throws Exception {
		start();
		RuntimeEnvironment.setQualifiers("+land");
		w.rotate(1920, 1080);
		assertEquals("landscape_test_vid", c.currentVideo.getName());
		assertTrue(c.currentVideo.isPlaying());
		for (Object video : c.videos) assertTrue(((GLPlaneAnimationGraphicEngine) video).getName().startsWith("landscape_"));
		sms();
		assertFalse(c.notifBackgroundLandscape.isHidden());
		assertTrue(c.notifBackground.isHidden());
		assertFalse(c.notifTopCornerLandscape.isHidden());
		// the overlay ends after 6 s, its corners too
		w.frames(65, 0.1f);
		assertFalse(c.notificationActive);
		assertTrue(c.notifBackgroundLandscape.isHidden());
		assertTrue(c.notifTopCornerLandscape.isHidden() && c.notifBottomCornerLandscape.isHidden());
	}

	@Test
	public void hiddenItsTimersPauseAndANotificationWaitsForItsReturn() throws Exception {
		w = TestWallpaper.start(false);
		c = w.controller();
		drain();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification("lwp_set", 1));
		assertTrue(server.received.toString().contains("event=lwp_start"));

		w.visible(false);
		float idle = c.idleElapsed;
		Thread.sleep(300);
		w.sync();
		assertEquals(idle, c.idleElapsed, 0);
		sms();
		assertFalse(c.notificationActive);
		w.visible(true);
		assertTrue(c.notificationActive && c.smsPending);
		Thread.sleep(300);
		w.sync();
		assertTrue(c.idleElapsed > 0);
		drain();
		assertTrue(server.received.toString().contains("event=lwp_active"));

		// with data collection off, neither is recorded
		w.destroy();
		DataCollection.setDataCollectionEnabled(settings(), false);
		int told = server.received.size();
		w = TestWallpaper.start(false);
		w.visible(false);
		w.visible(true);
		drain();
		assertFalse(server.received.subList(told, server.received.size()).toString().contains("event=lwp_"));
	}

	@Test
	public void theSystemsPreviewRunsThePassiveSettingScenario() throws Exception {
		ShadowLog.clear();
		w = TestWallpaper.start(true);
		assertTrue(w.renderer instanceof GLGenericSettingRenderer);
		assertNull(TestScenarios.controller(w.renderer));
		assertEquals(1, w.renderer.getChildren().size());
		assertEquals("preview", ((BaseObject3D) w.renderer.getChildren().get(0)).H());
		// neither the wallpaper's controller nor its analytics run
		assertFalse(SettingsTest.analytics().toString().contains("Wallpaper_shown"));
	}

	@Test
	public void eachTransitionCodeBringsTheNextVideoHomeAndAnUnknownOneKeepsTheLast() throws Exception {
		start();
		TRANSITION_TYPE[] types = { TRANSITION_TYPE.CROSS_FADE, TRANSITION_TYPE.FLIP, TRANSITION_TYPE.SLIDE_RIGHT, TRANSITION_TYPE.SLIDE_DOWN,
				TRANSITION_TYPE.FADE_TO_BLACK, TRANSITION_TYPE.FLASH, TRANSITION_TYPE.GALLERY, TRANSITION_TYPE.SLIDE_LEFT };
		for (int code = 0; code < types.length; code++) {
			settings().edit().putString("transition_effect", String.valueOf(code)).commit();
			c.loadPreferences();
			assertEquals(types[code], c.transition);
			// each video home, as when the wallpaper shows again: one that slid out keeps its place
			c.resetVideos();
			GLPlaneAnimationGraphicEngine was = c.currentVideo;
			c.scheduleStartupTasks();
			c.currentVideo.setPaused(true);
			w.frames(30, 0.1f);
			TestWallpaper.idle(3000);
			w.frames(1, 0.1f);
			assertFalse(types[code].toString(), c.transitioning);
			assertFalse(was.isActive());
			assertEquals(1, c.currentVideo.getAlpha(), 0.001f);
			assertEquals(0, c.currentVideo.getObject().i(), 0.01f);
			assertEquals(0, c.currentVideo.getObject().j(), 0.01f);
			assertEquals(0, c.flashPlane.getAlpha(), 0.001f);
			c.currentVideo.setPaused(false);
		}
		settings().edit().putString("transition_effect", "9").commit();
		c.loadPreferences();
		assertEquals(TRANSITION_TYPE.SLIDE_LEFT, c.transition);
	}

	@Test
	public void aNotificationWaitsWhileHiddenOrDuringTheTwitterOverlayAndOnlyTheChosenOnesShow() throws Exception {
		twitter.pointAt(app, "twitter_search_base_url", "");
		start();
		awaitTweet();
		sms();
		assertEquals("sms", c.pendingService);
		assertFalse(c.notificationActive);
		// the overlay ends after its 9 s, and the SMS comes in
		w.frames(95, 0.1f);
		assertFalse(c.twitterActive);
		assertTrue(c.notificationActive && c.smsPending);
		w.frames(65, 0.1f);
		assertFalse(c.notificationActive);

		settings().edit().putString("notification_list", "1").commit();
		c.loadPreferences();
		sms();
		assertFalse(c.notificationActive);
		w.visible(false);
		email();
		assertFalse(c.notificationActive);
		w.visible(true);
		assertTrue(c.notificationActive && c.emailPending);
		// a service that the wallpaper does not show is kept, then dropped
		Bundle call = new Bundle();
		call.putString("service", "call");
		c.onCommand(app, call);
		assertEquals("call", c.pendingService);
		w.frames(65, 0.1f);
		w.visible(false);
		assertEquals("", c.pendingService);
		assertFalse(c.notificationActive);
	}

	@Test
	public void theIconStartsFadingAfterThreeIdleSecondsAndAFlingCountsThemAgain() throws Exception {
		start();
		w.frames(29, 0.1f);
		assertEquals(1, c.settingsIcon.getAlpha(), 0);
		w.frames(3, 0.1f);
		assertTrue(c.settingsIcon.getAlpha() < 1);
		w.frames(10, 0.1f);
		assertTrue(c.settingsIcon.isHidden());
		w.fling();
		w.frames(29, 0.1f);
		assertEquals(1, c.settingsIcon.getAlpha(), 0);
		w.frames(3, 0.1f);
		assertTrue(c.settingsIcon.getAlpha() < 1);
	}
}
