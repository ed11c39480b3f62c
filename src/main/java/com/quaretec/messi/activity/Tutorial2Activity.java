/*
 * Shows the second tutorial page and records a screen view. It closes on a tap anywhere on its
 * root layout and is reached only from the first page's tap.
 */
package com.quaretec.messi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaretec.messi.R;
import com.quaretec.messi.util.CustomAnalyticsTracker;

public class Tutorial2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial2_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.tutorial_layout);
		CustomAnalyticsTracker.getInstance(this).trackScreen("Tutorial page 2");
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
