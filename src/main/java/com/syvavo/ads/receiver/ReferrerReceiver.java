/*
 * Reads the Play Store install referrer, saves the decoded string and reports its utm_ parameters
 * as a campaign. onReceive decodes the "referrer" extra, stores it with storeReferrer and splits
 * it into key=value pairs. It then passes them to trackCampaign, which maps the UTM_KEYS onto a
 * CampaignInfo and initialises the SDK first if needed. loadStoredParams reads back any of those
 * keys held in the same preferences file.
 */
package com.syvavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.tracking.model.CampaignInfo;
import com.syvavo.ads.tracking.model.CampaignTracker;
import com.syvavo.ads.util.DataCollection;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver
{
    private static final String PREFS_NAME = "ReferralParamsFile";

    /**
     * Only these six keys are read by loadStoredParams and trackCampaign; other referrer
     * parameters are ignored.
     */
    private static final String UTM_KEYS[] = {
        "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign", "utm_custom"
    };

    public ReferrerReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try 
        {
	        Bundle extras = intent.getExtras();
	        // Touch the extras so a malformed parcel fails here rather than later
	        if (extras != null)
	            extras.containsKey(null);
        } 
        catch (Exception e)
        {
        	// A broadcast whose extras cannot be read is dropped without any tracking.
        	return;
        }

        Map params = new HashMap();
        // Every other action is ignored.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
        {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null && referrer.length() != 0)
            {
                try
                {
                    // If decoding fails the referrer is used exactly as received.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                }
                // Stored before parsing, so the decoded string is kept even when no UTM key is
                // found.
                storeReferrer(context, referrer);
                String referralParams[] = referrer.split("&");
                String paramArray[] = referralParams;
                int paramCount = paramArray.length;
                for (int index = 0; index < paramCount; index++)
                {
                    String param = paramArray[index];
                    // Pairs without "=" or with an empty value are skipped, and only text up to a
                    // second "=" is kept, e.g. "a=b=c" stores "b". A later duplicate key
                    // overwrites an earlier one.
                    String keyVal[] = param.split("=");
                    if (keyVal.length < 2)
                        continue;
                    // Anything after a newline in a value is dropped.
                    if(keyVal[1] != null && keyVal[1].contains("\n"))
                        keyVal[1] = keyVal[1].split("\n")[0];
                    params.put(keyVal[0], keyVal[1]);
                }

                trackCampaign(context, params);
            }
            return;
        } else
        {
            return;
        }
    }

    public static Map loadStoredParams(Context context)
    {
        Map params = new HashMap();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String keys[] = UTM_KEYS;
        int keyCount = keys.length;
        for (int index = 0; index < keyCount; index++)
        {
            String key = keys[index];
            String value = settings.getString(key, null);
            if (value != null)
                params.put(key, value);
        }

        return params;
    }

    /**
     * Keys are looked up exactly as written in UTM_KEYS. utm_term has no setter branch, yet its
     * presence alone still creates and tracks a CampaignInfo. Nothing is tracked when none of the
     * keys is present.
     */
    public static void trackCampaign(Context context, Map params)
    {
    	Log.v("Params", params.toString());
        CampaignInfo campaignInfo = null;
        String keys[] = UTM_KEYS;
        int keyCount = keys.length;
        for (int index = 0; index < keyCount; index++)
        {
            String key = keys[index];
            String value = (String)params.get(key);
            if (value != null)
            {
                if (campaignInfo == null)
                    campaignInfo = new CampaignInfo();
                if (key.equalsIgnoreCase("utm_campaign"))
                    campaignInfo.setCampaign(value);
                else
                if (key.equalsIgnoreCase("utm_source"))
                    campaignInfo.setSource(value);
                else
                if (key.equalsIgnoreCase("utm_content"))
                    campaignInfo.setContent(value);
                else
                if (key.equalsIgnoreCase("utm_medium"))
                    campaignInfo.setMedium(value);
                else
                if (key.equalsIgnoreCase("utm_custom"))
                    campaignInfo.setCustom(value);
            }
        }

        if (campaignInfo != null)
        {
            // The SDK is initialised only if it is not already, before the event is tracked.
            if (!AdInitializer.isInitialized(context))
                AdInitializer.initialize(context, DataCollection.isEnabled(context));
            // 4 is the tracking event type used for install-referrer campaigns
            CampaignTracker.getInstance().track(context, 4, campaignInfo);
        }
    }

    /**
     * commit writes synchronously, so the referrer is saved before parsing continues.
     */
    public static void storeReferrer(Context context, String referrer)
    {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefsEditor.putString("referrer", referrer);
        prefsEditor.commit();
    }
}
