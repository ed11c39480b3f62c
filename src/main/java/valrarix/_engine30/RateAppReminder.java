package valrarix._engine30;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.NoThanksListener;
import unnamed.RateCallback;
import unnamed.RateClickListener;
import unnamed.RemindLaterListener;

/**
 * Keeps the settings from the last check in static fields, because showRateDialog reads appName
 * from there instead of taking it as a parameter.
 */
public class RateAppReminder
{
	// Settings from the last check, used when building the dialog
	private static int promptDays = 0;
	private static int minLaunches = 0;
	private static String appName = "";

	/**
	 * Displays the rate reminder dialog, if the time is right.
	 * 
	 * @param context
	 *            The current application context.
	 * @param name
	 *            Full name of the application.
	 * @param days
	 *            After this many days, reminder will be shown.
	 * @param launches
	 *            After this many launches, reminder will be shown.
	 * @return When TRUE, the dialog was shown.
	 */
	public static boolean checkAndShow(Context context, String name, int days, int launches)
	{
		return checkAndShowWithCallback(context, name, days, launches, null);
	}

	/**
	 * Displays the rate reminder dialog, if the time is right.
	 * 
	 * @param context
	 *            The current application context.
	 * @param name
	 *            Full name of the application.
	 * @param days
	 *            After this many days, reminder will be shown.
	 * @param launches
	 *            After this many launches, reminder will be shown.
	 * @param callback
	 *            Callback handed to the dialog's button listeners.
	 * @return When TRUE, the dialog was shown.
	 */
	public static boolean checkAndShowWithCallback(Context context, String name, int days, int launches, RateCallback callback)
	{
		// Assume NOT show dialog
		boolean show = false;

		// MODE_MULTI_PROCESS exists only from API 11 (Honeycomb). With it, other processes of the
		// app reread the counters from disk. Older devices get plain MODE_PRIVATE.
		@SuppressWarnings("deprecation")
		// Used for compatibility with pre 3.0 Android devices
		int mode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
		SharedPreferences prefs = context.getSharedPreferences("apprater", mode);

		// Don't check if already asked not to remind
		if (!prefs.getBoolean("dontshowagain", false))
		{
			SharedPreferences.Editor editor = prefs.edit();
			// Stored before the dialog can be built, so showRateDialog titles it with this call's
			// name. Nothing here runs once "dontshowagain" is set.
			appName = name;
			promptDays = days;
			minLaunches = launches;

			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

			// If it is the first launch, save the date in shared preferences
			if (date_firstLaunch == 0)
			{
				// Stamped only while the stored date is 0, which is either the first check or the
				// first check after resetCounters.
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= minLaunches)
			{
				// Both the launch count and the day wait must be met. The 24L makes the product
				// long: 30 days is 2,592,000,000 ms, which is past the int limit of 2,147,483,647.
				if (System.currentTimeMillis() >= date_firstLaunch + (promptDays * 24L * 60 * 60 * 1000))
				{
					show = true;
					// The same editor goes to the button listeners and is still used after this
					// method returns. The commit below saves only the writes made up to this
					// point.
					showRateDialog(context, editor, callback);
				}
			}

			// Runs whether or not the dialog is shown, so the new launch count and first date are
			// always kept.
			editor.commit();
		}

		// Show the dialog?
		return show;
	}

	/**
	 * Builds and displays the rate reminder dialog.
	 * 
	 * @param context
	 *            The context in use.
	 * @param editor
	 *            Preferences editor.
	 * @param callback
	 *            Callback handed to the dialog's button listeners.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor, RateCallback callback)
	{
		final Dialog dialog = new Dialog(context);
		final Resources res = context.getResources();
		final String name = appName;
		final String pack = context.getPackageName();

		dialog.setTitle("Rate " + name);
		((TextView)dialog.findViewById(android.R.id.title)).setSingleLine(false);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(context);
		tv.setText(res.getString(R.string.rate_enjoy) + " " + name + " " + res.getString(R.string.rate_support));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(7, 0, 7, 5);
		tv.setTextColor(0xFFFFFFFF);
		tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.addView(tv);

		Button b1 = new Button(context);
		b1.setText("Rate " + name);
		b1.setOnClickListener(new RateClickListener(context, pack, editor, dialog, callback));
		b1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setText(res.getString(R.string.rate_remind));
		b2.setOnClickListener(new RemindLaterListener(editor, dialog, callback));
		b2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setText(res.getString(R.string.rate_no));
		b3.setOnClickListener(new NoThanksListener(editor, dialog, callback));
		b3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}

	/**
	 * Resets the launch counter and first launch date, and commits the change.
	 * 
	 * @param editor
	 *            Preferences editor.
	 */
	public static void resetCounters(SharedPreferences.Editor editor)
	{
		// A null editor is ignored. With the date set to 0, the next check stamps the current time
		// again, so both the launch count and the day wait restart.
		if (editor != null)
		{
			editor.putLong("launch_count", 0);
			editor.putLong("date_firstlaunch", 0);
			editor.commit();
		}
	}
}
