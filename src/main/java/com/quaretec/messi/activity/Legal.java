/*
 * Shows the legal layout from resources and records a screen view for it with the analytics
 * tracker.
 */
package com.quaretec.messi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quaretec.messi.R;
import com.quaretec.messi.util.CustomAnalyticsTracker;

public class Legal extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_layout);
        CustomAnalyticsTracker.getInstance(this).trackScreen("Terms and Condition");
	}
}
