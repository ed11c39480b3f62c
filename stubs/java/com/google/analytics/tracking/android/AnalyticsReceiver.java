// Stand-in for Google Analytics v2's install-referrer receiver: it logs the referrer and sends
// nothing.
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Analytics", "referrer " + intent.getStringExtra("referrer"));
	}
}
