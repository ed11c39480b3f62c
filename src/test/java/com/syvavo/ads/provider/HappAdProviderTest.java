package com.syvavo.ads.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.AdsTestBase;
import com.syvavo.ads.model.Ad;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HappAdProviderTest extends AdsTestBase {

	private String image() throws Exception {
		return ((Ad) new HappAdProvider().requestAds(app, "lwp_set", 1, "m").get(0)).getImageAsset().getUrl();
	}

	@Test
	public void imageFollowsScreenDensityAndTabletsGetTheirs() throws Exception {
		AdInitializer.initialize(app, true);
		RuntimeEnvironment.setQualifiers("ldpi");
		assertTrue(image().endsWith("1565c0.png"));
		RuntimeEnvironment.setQualifiers("hdpi");
		assertTrue(image().endsWith("f9a825.png"));
		RuntimeEnvironment.setQualifiers("xxhdpi");
		assertTrue(image().endsWith("6a1b9a.png"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertTrue(image().endsWith("00838f.png"));
	}

	@Test
	public void aZoneWithoutAdsGivesNoList() throws Exception {
		AdInitializer.initialize(app, true);
		assertNull(new HappAdProvider().requestAds(app, "none", 9, "m"));
	}
}
