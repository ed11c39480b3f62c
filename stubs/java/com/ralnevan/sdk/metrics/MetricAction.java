// Stand-in for the push SDK's metric kinds: SN_DISP, a push notification was shown.
package com.ralnevan.sdk.metrics;

public enum MetricAction {
	SN_DISP
}
