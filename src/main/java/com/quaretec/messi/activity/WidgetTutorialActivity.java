/*
 * Shows the widget tutorial opened from its Settings entry, records a screen view, and closes on a
 * tap anywhere on its root layout.
 */
package com.quaretec.messi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaretec.messi.R;
import com.quaretec.messi.util.CustomAnalyticsTracker;

public class WidgetTutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_tutorial_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.widget_tutorial_layout);
		CustomAnalyticsTracker.getInstance(this).trackScreen("Widget Tutorial");
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
