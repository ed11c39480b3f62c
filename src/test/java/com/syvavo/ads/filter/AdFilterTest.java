package com.syvavo.ads.filter;

import static org.junit.Assert.*;

import android.content.Context;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.AdsTestBase;
import com.syvavo.ads.model.Rule;
import com.syvavo.ads.util.DataCollection;

import java.util.Calendar;

import org.junit.Test;

public class AdFilterTest extends AdsTestBase {

	@Test
	public void capAllowsTwoAdsADay() {
		assertTrue(AdCapper.isWithinCap(app));
		AdCapper.recordShown(app);
		assertTrue(AdCapper.isWithinCap(app));
		AdCapper.recordShown(app);
		assertFalse(AdCapper.isWithinCap(app));
		app.getSharedPreferences("ads_capper", Context.MODE_PRIVATE).edit()
				.putLong("window_start", Calendar.getInstance().getTimeInMillis() - 25 * 3600000L).commit();
		assertTrue(AdCapper.isWithinCap(app));
	}

	@Test
	public void filterPassesCampaignsNotYetShownWhileDataCollectionIsOn() {
		AdInitializer.initialize(app, true);
		assertTrue(AdFilter.isAllowed(app, "lwp_set"));
		Rule.recordShown(app, "lwp_set", 1);
		assertFalse(AdFilter.isAllowed(app, "lwp_set"));
		assertTrue(AdFilter.isAllowed(app, "weekend"));
		DataCollection.setEnabled(app, false);
		assertFalse(AdFilter.isAllowed(app, "weekend"));
	}
}
