package com.syvavo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.syvavo.ads.db.HappAdDBModel;
import com.syvavo.ads.util.NetworkUtil;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AdServer;

/**
 * Runs the ad server stand-in for each test, pointed at by the app's setting, and clears the
 * library's per-process state (its cached preferences and database), which Robolectric keeps
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
	protected Application app;
	protected AdServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AdInitializer.apiKey = null;
		server = new AdServer();
		server.start().pointAt(app, "ad_server_url", "/api/");
	}

	@After
	public void stopServer() throws Exception {
		drain();
		server.stop();
		Field prefs = AdInitializer.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Field database = HappAdDBModel.class.getDeclaredField("database");
		database.setAccessible(true);
		if (database.get(null) != null) {
			((SQLiteDatabase) database.get(null)).close();
		}
		database.set(null, null);
	}

	/** Lets the main looper and the library's network thread finish what they were given. */
	protected void drain() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			final CountDownLatch done = new CountDownLatch(1);
			NetworkUtil.background(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
