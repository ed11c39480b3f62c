package valrarix._syvavo.datafeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.WeatherFeedServer;
import unnamed.RefreshListener;
import unnamed.WeatherListener;
import valrarix._datafeed.DataFeedService;
import valrarix._syvavo.data.Weather;

/**
 * The weather feed as an app subscribes to it: the feed asks for the device's place, releases the
 * location updates once it has one, and hands the weather server stand-in's report to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherFeedTest {
	final Application app = RuntimeEnvironment.getApplication();
	final PausedExecutorService fetches = new PausedExecutorService();
	final List<String> reports = new ArrayList<String>();

	/** What an app writes to get the weather. */
	class App implements RefreshListener, WeatherListener {
		public void onRefresh() { DataFeed.subscribe(this, DataFeed.TYPE_WEATHER, null); }
		public void onWeather(Weather weather) { reports.add(weather.place + " " + weather.condition + " " + weather.temperature); }
		public void onStart(int feedId, Bundle data) {}
		public void onProgress(int feedId, Bundle data) {}
		public void onComplete(int feedId, Bundle data) {}
		public void onError(int feedId, Bundle data) {}
	}

	/** Runs the main thread and the fetches for the time; the service polls every 5 s. */
	void run(Duration time) {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(time);
			time = Duration.ZERO;
		} while (fetches.runAll() > 0);
	}

	@Test
	public void thePlaceIsAskedForThenReleasedAndTheWeatherThereReachesTheApp() throws Exception {
		WeatherFeedServer server = new WeatherFeedServer();
		server.start().pointAt(app, "weather_server_url", WeatherFeedServer.PATH);
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		DataFeedService.getActiveRetrievers().clear();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataFeedService.class),
				Robolectric.setupService(DataFeedService.class).onBind(null));
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		DataFeed.registerWeatherRetriever();
		DataFeed.bind(app, new App());
		run(Duration.ZERO);
		assertEquals(1, locations.getLocationUpdateListeners().size());
		assertTrue(reports.isEmpty());

		Location place = new Location(LocationManager.NETWORK_PROVIDER);
		place.setLatitude(-34.5);
		place.setLongitude(-58.5);
		locations.simulateLocation(place);
		run(Duration.ofSeconds(5));
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		assertEquals("[Buenos Aires sunny 21.5]", reports.toString());
		server.stop();
	}

	@Test
	public void withEveryPlaceProviderOffTheFeedWaitsForOne() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		DataFeedService.getActiveRetrievers().clear();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataFeedService.class),
				Robolectric.setupService(DataFeedService.class).onBind(null));
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE));
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			locations.setProviderEnabled(provider, false);
		}

		DataFeed.registerWeatherRetriever();
		DataFeed.bind(app, new App());
		run(Duration.ZERO);
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		assertTrue(reports.isEmpty());
	}
}
