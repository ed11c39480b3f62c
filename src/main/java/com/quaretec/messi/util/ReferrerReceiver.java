/*
 * Handles install referrer broadcasts. Every intent whose extras can be read is first passed to
 * AnalyticsReceiver; for the INSTALL_REFERRER action the referrer string is URL-decoded, saved
 * under the referrer key, split into key=value pairs and handed to sendCampaignInfo, which copies
 * the recognised utm values into a CampaignInfo and tracks it. getStoredReferrerParams reads the
 * utm keys back from the same preferences file, leaving out any that are missing.
 */
package com.quaretec.messi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.tracking.model.CampaignInfo;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.google.analytics.tracking.android.AnalyticsReceiver;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    private static final String PREFS_NAME = "ReferralParamsFile";

    private static final String[] UTM_KEYS = {
        "utm_source",
        "utm_medium",
        "utm_term",
        "utm_content",
        "utm_campaign",
        "utm_custom"
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception while reading the extras ends handling here, before AnalyticsReceiver sees
        // the intent.
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // touch the extras so a malformed bundle fails here
                extras.containsKey(null);
            }
        } catch (Exception e) {
            return;
        }

        new AnalyticsReceiver().onReceive(context, intent);
        Map referralParams = new HashMap();

        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer == null || referrer.length() == 0) {
                return;
            }
            try {
                // If decoding throws, the undecoded string is used as it is.
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (Exception ex) {
                ex.getStackTrace();
            }

            saveReferrer(context, referrer);
            // Example: utm_source=a&utm_medium=b yields utm_source mapped to a and utm_medium
            // mapped to b.
            String[] params = referrer.split("&");

            for (String param : params) {
                // A pair such as k= or a bare k gives fewer than two parts and is skipped; a value
                // that holds another = keeps only the text before it.
                String[] keyValue = param.split("=");
                if (keyValue.length < 2) {
                    continue;
                }
                if (keyValue[1] != null && keyValue[1].contains("\n")) {
                    // Only the text before the first newline is kept.
                    keyValue[1] = keyValue[1].split("\n")[0];
                }
                // A repeated key keeps its last value.
                referralParams.put(keyValue[0], keyValue[1]);
            }
            sendCampaignInfo(context, referralParams);
        }
    }

    public static Map getStoredReferrerParams(Context mContext) {
        Map storedParams = new HashMap();

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        for (String utmKey : UTM_KEYS) {


            String utmVal = sharedPreferences.getString(utmKey, null);

            if (utmVal != null) {
                storedParams.put(utmKey, utmVal);
            }
        }

        return storedParams;
    }

    public static void sendCampaignInfo(Context context, Map map) {
        Log.v("Referral Params",map.toString());
        CampaignInfo campaignInfo = null;
        // utm_term is in UTM_KEYS but matches no branch, so on its own it yields a CampaignInfo
        // with nothing set that is still tracked.
        for (String key : UTM_KEYS) {
            String val = (String) map.get(key);
            if (val != null) {
                if (campaignInfo == null) {
                    campaignInfo = new CampaignInfo();
                }

                if (key.equalsIgnoreCase("utm_campaign")) {
                    campaignInfo.setCampaign(val);
                } else if (key.equalsIgnoreCase("utm_source")) {
                    campaignInfo.setSource(val);
                } else if (key.equalsIgnoreCase("utm_content")) {
                    campaignInfo.setContent(val);
                } else if (key.equalsIgnoreCase("utm_medium")) {
                    campaignInfo.setMedium(val);
                } else if (key.equalsIgnoreCase("utm_custom")) {
                    campaignInfo.setCustom(val);
                }
            }
        }

        if (campaignInfo != null) {
            // When AdInitializer.isInitialized(context) is false, AdInitializer is first called with the data
            // collection setting from "messi_settings".
            if(!AdInitializer.isInitialized(context)){
                AdInitializer.initialize(context, DataCollection.isDataCollectionEnabled(context.getSharedPreferences("messi_settings", 0)));
            }
            CampaignTracker.getInstance().track(context, 4, campaignInfo);
        }
    }

    public static void saveReferrer(Context context, String referrer) {

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The decoded string is stored whole, before it is split into pairs.
        editor.putString("referrer", referrer);
        editor.commit();
    }
}
