/*
 * Prompts the user to rate the app on every second call to countClickAndPrompt, until they choose
 * to rate or decline. The call count and a do-not-show flag live in the apprater preferences.
 * showRatingDialog builds a dialog by hand with a message and three buttons and keeps it in the
 * static dialog field that getDialog returns. Rating or declining sets the flag through the editor
 * passed in, which stops later prompts; remind later only closes the dialog.
 */
package com.quaretec.messi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.quaretec.messi.R;

public class AppRater {
	private final static String PREFS_NAME = "apprater";
	private final static String KEY_CLICK_COUNT = "click_count";
	private final static String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	/**
	 * With 2, the first call gives count 1 and no dialog; the second gives count 2, shows the
	 * dialog and sets the count back to 0, so the third call starts over at 1.
	 */
	private final static int SHOW_EVERY = 2;
	
	static Dialog dialog;
	
	public static Dialog getDialog() {
		return dialog;
	}

	public static void countClickAndPrompt(Activity mContext, String count) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false))
			return;
		SharedPreferences.Editor editor = prefs.edit();
		// The incremented count is committed before the check, so it is kept even when no dialog
		// is shown.
		long clickCount = prefs.getLong(KEY_CLICK_COUNT, 0) + 1;
		editor.putLong(KEY_CLICK_COUNT, clickCount).commit();
		if (clickCount % SHOW_EVERY == 0) {
			showRatingDialog(mContext, editor, "ratings_auto_initiated_from_"
					+ count);
			editor.putLong(KEY_CLICK_COUNT, 0).commit();
			return;
		}
	}

	public static void showRatingDialog(final Context mContext,
			final SharedPreferences.Editor editor, String count) {
		ContextThemeWrapper context = new ContextThemeWrapper(mContext,
				R.style.Theme_MessiAlertDialog);
		// Each call replaces the static dialog, so getDialog returns only the most recently built
		// one.
		dialog = new Dialog(context);
		dialog.setTitle(mContext.getResources().getString(R.string.rate_this_app));

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(5, 5, 5, 5);

		TextView tv = new TextView(context);
		tv.setText(mContext.getResources().getString(R.string.rate_this_app_body));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tv.setPadding(0, 0, 0, 10);
		ll.addView(tv);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		

		Button b1 = new Button(context);
		b1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		b1.setText(mContext.getResources().getString(R.string.rate_this_app_now));
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAnalyticsTracker.getInstance(mContext).trackEvent("SETTINGS_INTERACTION", "Rate", "rate", 0);
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.app_store_uri))));
					// The flag is written only after startActivity returns; if no activity handles
					// the store link, ActivityNotFoundException skips it and the prompt can come
					// back.
					editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
					editor.commit();
				} catch (ActivityNotFoundException e) {
				}
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		b2.setText(mContext.getResources().getString(R.string.rate_this_app_remind_later));
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAnalyticsTracker.getInstance(mContext).trackEvent("SETTINGS_INTERACTION", "Rate", "remind later", 0);
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		b3.setText(mContext.getResources().getString(R.string.rate_this_app_no_thanks));
		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.b().a("SETTINGS_INTERACTION", "Rate", "no thanks", Long.valueOf(0));
				// With a null editor the refusal is not saved, so countClickAndPrompt can show the
				// dialog again.
				if (editor != null) {
					editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
