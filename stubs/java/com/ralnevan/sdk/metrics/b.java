// Stand-in for the push SDK's metrics reporter: it logs each metric and sends nothing.
package com.ralnevan.sdk.metrics;

import android.content.Context;
import android.util.Log;

public class b {
	/** Reports a metric of a push notification. */
	public static void a(Context context, MetricAction action, String notificationId) {
		Log.i("RalnevanMetrics", action + " " + notificationId);
	}
}
