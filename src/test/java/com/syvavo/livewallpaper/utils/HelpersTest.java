package com.syvavo.livewallpaper.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	static final String EVENTS = "<events><event><id>7</id><venue>Camp Nou</venue><city>Barcelona</city>"
			+ "<datetime>2013-05-05T20:00:00</datetime></event><event><venue>Wembley</venue><city>London</city>"
			+ "<datetime>2013-05-25T19:45:00</datetime></event></events>";

	/** Waits for what a background request hands to the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** A feed server that answers every request with the text. */
	static StubServer feed(final String type, final String text) {
		return new StubServer() {
			{
				handle("/", exchange -> reply(exchange, 200, type, text));
			}
		}.start();
	}

	@Test
	public void aRawSoundBecomesTheRingtoneTheAlarmAndTheNotificationSound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Resources base = app.getResources();
		final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream("RIFF cheer".getBytes(StandardCharsets.UTF_8));
			}

			@Override
			public String getResourceEntryName(int id) {
				return "goal_cheer";
			}
		};
		Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
		RowsProvider media = RowsProvider.register(MediaStore.AUTHORITY, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA);
		SoundManagement.setAsRingtone(context, 1);
		SoundManagement.setAsAlarm(context, 1);
		SoundManagement.setAsNotification(context, 1);
		assertEquals(3, media.rows.size());
		ContentValues ringtone = media.rows.get(0);
		assertEquals("Goal Cheer", ringtone.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		assertTrue(ringtone.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals("RIFF cheer", new String(Files.readAllBytes(new File(ringtone.getAsString(MediaStore.MediaColumns.DATA)).toPath()), StandardCharsets.UTF_8));
		assertTrue(media.rows.get(1).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
		assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).endsWith("/1"));
		assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT).endsWith("/2"));
		assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND).endsWith("/3"));
	}

	@Test
	public void anAssetZipIsUnpackedIntoTheOutputFolder() throws Exception {
		Context context = TestAssets.context("scenes.zip", TestAssets.zip("", "pack/", "", "pack/ball.json", "{}"));
		File out = new File(context.getFilesDir(), "scenes");
		new Decompress(context, "scenes.zip", out.getPath() + "/").unzip();
		assertEquals("{}", new String(Files.readAllBytes(new File(out, "pack/ball.json").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void zipEntriesThatLeadOutOfTheOutputFolderAreSkipped() throws Exception {
		Context context = TestAssets.context("bad.zip", TestAssets.zip("", "../escaped.txt", "x", "pack/../../escaped.txt", "x", "kept.txt", "kept"));
		File out = new File(context.getFilesDir(), "scenes");
		new Decompress(context, "bad.zip", out.getPath() + "/").unzip();
		assertFalse(new File(context.getFilesDir(), "escaped.txt").exists());
		assertTrue(new File(out, "kept.txt").exists());
	}

	@Test
	public void aLocatorReportsTheFirstAccurateFix() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final ArrayList<String> reports = new ArrayList<String>();
		Locator.locationManager = null;
		new Locator(app, (found, longitude, latitude) -> reports.add("an earlier locator"));
		new Locator(app, (found, longitude, latitude) -> reports.add(found + " " + longitude + " " + latitude)).requestLocation();
		Location rough = new Location(LocationManager.NETWORK_PROVIDER);
		rough.setAccuracy(5000);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.5f);
		fix.setLongitude(2.25f);
		fix.setAccuracy(30);
		fix.setElapsedRealtimeNanos(2000000000L); // a second or more after the rough one
		shadowOf(locations).simulateLocation(rough);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("true 2.25 41.5"), reports);
	}

	@Test
	public void bandsInTownEventsAreReadFromTheirXml() throws Exception {
		StubServer server = feed("text/xml", EVENTS);
		try {
			final BandsInTownFeed feed = new BandsInTownFeed(server.url() + "/artists/events.xml", RuntimeEnvironment.getApplication());
			await(feed::getLoaded);
			assertEquals(2, feed.getEvents().size());
			BandsInTownFeed.Event first = (BandsInTownFeed.Event) feed.getEvents().get(0);
			assertEquals("Camp Nou", first.getVenue());
			assertEquals("Barcelona", first.getCity());
			assertEquals("2013-05-05T20:00:00", first.getDate());
			assertEquals("London", ((BandsInTownFeed.Event) feed.getEvents().get(1)).getCity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aTwitterSearchGivesTheFieldsOfItsFirstResult() throws Exception {
		StubServer server = feed("application/json", "{\"results\": [{\"text\": \"Visca!\", \"from_user\": \"club\"}, {\"text\": \"older\"}]}");
		try {
			final TwitterFeed feed = new TwitterFeed(server.url() + "/search.json?q=club", RuntimeEnvironment.getApplication());
			await(feed::isComplete);
			assertEquals("Visca!", feed.getResult("text"));
			assertEquals("club", feed.getResult("from_user"));
		} finally {
			server.stop();
		}
	}
}
