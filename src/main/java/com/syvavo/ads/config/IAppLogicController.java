package com.syvavo.ads.config;

import android.content.Context;

/**
 * Implemented by the app class named in the config's app_logic tag; it decides whether a campaign
 * may be shown.
 */
public interface IAppLogicController {

	boolean isCampaignPassed(Context context, String campaign);
}
