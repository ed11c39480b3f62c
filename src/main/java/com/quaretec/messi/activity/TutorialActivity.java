/*
 * Shows the first tutorial page and records a screen view. A tap on its root layout starts the
 * second page and finishes this one.
 */
package com.quaretec.messi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaretec.messi.R;
import com.quaretec.messi.util.CustomAnalyticsTracker;

public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doNothing();
		setContentView(R.layout.tutorial1_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.tutorial_layout);
		CustomAnalyticsTracker.getInstance(this).trackScreen("Tutorial page 1");
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Because this page finishes right after launching the second, pressing back on
				// the second page does not return here.
				Intent n = new Intent(TutorialActivity.this, Tutorial2Activity.class);
				n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(n);
				finish();
			}
		});
	}

	private void doNothing() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
