/*
 * Initialises the SDK with the stored data-collection setting, then asks AdScheduler to reschedule
 * ads; initialisation runs first so scheduling sees a set-up SDK.
 */
package com.syvavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.schedule.AdScheduler;
import com.syvavo.ads.util.DataCollection;

public class InitOnRebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AdInitializer.initialize(context, DataCollection.isEnabled(context));
        AdScheduler.rescheduleAds(context);
    }
}
