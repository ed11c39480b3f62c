package com.syvavo.ads.filter;

import android.content.Context;

import com.syvavo.ads.model.Rule;
import com.syvavo.ads.util.DataCollection;

import java.util.List;

/**
 * Whether a triggered campaign may go on to be scheduled: not while data collection is off, and
 * not once every rule of the campaign has been shown. A campaign without rules (a weekly
 * schedule's) passes.
 */
public class AdFilter {

	public static boolean isAllowed(Context context, String campaign) {
		if (!DataCollection.isEnabled(context)) {
			return false;
		}
		List<Rule> rules = Rule.getRulesForCampaign(context, campaign);
		for (Rule rule : rules) {
			if (!rule.isExecuted()) {
				return true;
			}
		}
		return rules.isEmpty();
	}
}
