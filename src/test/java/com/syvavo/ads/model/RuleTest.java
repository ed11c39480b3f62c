package com.syvavo.ads.model;

import static org.junit.Assert.*;

import android.content.Context;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.AdsTestBase;
import com.syvavo.ads.CampaignWrapper;

import java.util.Calendar;

import org.junit.Test;

public class RuleTest extends AdsTestBase {

	@Test
	public void eventRulesWaitForTheirCountOrTimeThreshold() throws Exception {
		AdInitializer.initialize(app, true);
		Rule.saveRules(app, CampaignWrapper.parseRules("{\"rules\":["
				+ "{\"campaign\":\"third\",\"event\":\"GOAL\",\"adType\":\"intent\",\"zoneId\":1,\"thresholdType\":\"count\",\"thresholdValue\":3},"
				+ "{\"campaign\":\"later\",\"event\":\"GOAL\",\"adType\":\"intent\",\"zoneId\":1,\"thresholdType\":\"time\",\"thresholdValue\":3600000},"
				+ "{\"campaign\":\"any\",\"adType\":\"intent\",\"zoneId\":1}]}"));
		assertTrue(Rule.getRulesForEvent(app, "GOAL").isEmpty());
		assertTrue(Rule.getRulesForEvent(app, "GOAL").isEmpty());
		assertEquals("third", Rule.getRulesForEvent(app, "GOAL").get(0).getCampaign());
		app.getSharedPreferences(AdInitializer.KEYS_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putLong(AdInitializer.FIRST_START_KEY, Calendar.getInstance().getTimeInMillis() - 7200000L).commit();
		assertEquals(2, Rule.getRulesForEvent(app, "GOAL").size());
	}
}
