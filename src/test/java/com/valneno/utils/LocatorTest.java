package com.valneno.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest {
	private final List<String> reports = new ArrayList<String>();

	private void receive(float accuracy) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // updates come each second at most
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setLatitude(48.85);
		location.setLongitude(2.35);
		if (accuracy > 0) {
			location.setAccuracy(accuracy);
		}
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRequestReportsNotFoundAfterBadFixesThenTheCacheThenAFix() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Locator.locationManager = null;
		Locator first = new Locator(context, (found, longitude, latitude) -> reports.add("first " + found + " " + longitude + " " + latitude));
		first.requestLocation();
		for (int i = 0; i < 31; i++) {
			receive(5000);
		}
		assertTrue(reports.isEmpty());
		receive(0);
		assertEquals("[first false 0.0 0.0]", reports.toString());

		// within five minutes the request is answered from what is known
		first.requestLocation();
		assertEquals("first false 0.0 0.0", reports.get(1));

		// as if the last request were six minutes old
		java.lang.reflect.Field lastFixTime = Locator.class.getDeclaredField("lastFixTime");
		lastFixTime.setAccessible(true);
		lastFixTime.setLong(null, System.currentTimeMillis() - 6 * 60 * 1000);
		Locator second = new Locator(context, (found, longitude, latitude) -> reports.add("second " + found + " " + longitude + " " + latitude));
		second.requestLocation();
		receive(20);
		assertEquals("second true 2.35 48.85", reports.get(2));
		assertEquals(3, reports.size());
		assertTrue(second.isAnyProviderEnabled());
	}
}
