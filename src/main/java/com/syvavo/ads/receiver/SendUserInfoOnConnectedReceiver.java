/*
 * On any non-null broadcast, when a network is available, initialises the SDK with the stored
 * data-collection setting and then flushes everything held in OfflineCache; without a network it
 * does nothing.
 */
package com.syvavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.util.DataCollection;
import com.syvavo.ads.util.NetworkUtil;
import com.syvavo.ads.util.OfflineCache;

public class SendUserInfoOnConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent != null) {
            Log.v("On connected", "On Receive");
            if(NetworkUtil.isNetworkAvailable(context)){
                AdInitializer.initialize(context, DataCollection.isEnabled(context));
                OfflineCache.flushAll(context);
            }
        }
    }
}
