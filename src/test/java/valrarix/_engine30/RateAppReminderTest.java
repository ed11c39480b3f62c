package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.RateCallback;

@RunWith(RobolectricTestRunner.class)
public class RateAppReminderTest {
	static final long DAY = 24L * 60 * 60 * 1000;
	Activity activity;
	SharedPreferences prefs;
	final List<String> heard = new ArrayList<>();
	final RateCallback callback = new RateCallback() {
		@Override public void onRate() { heard.add("rate"); }
		@Override public void onRemindLater() { heard.add("later"); }
		@Override public void onNoThanks() { heard.add("no"); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		prefs = activity.getSharedPreferences("apprater", 0);
	}

	private boolean launch() {
		return RateAppReminder.checkAndShowWithCallback(activity, "Demo", 3, 2, callback);
	}

	/** Presses the dialog's button: 1 rate, 2 later, 3 no thanks. */
	private void press(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private void daysPass(int days) {
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - days * DAY).commit();
	}

	@Test
	public void theDialogWaitsForLaunchesAndDaysAndEachButtonDoesItsPart() {
		assertFalse(launch());
		daysPass(3);
		assertTrue(launch());
		press(2);
		assertEquals(0, prefs.getLong("launch_count", -1));

		assertFalse(launch());
		daysPass(3);
		assertTrue(launch());
		press(1);
		assertEquals("http://market.android.com/details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(launch());
		assertEquals(List.of("later", "rate"), heard);
	}

	@Test
	public void launchesAndDaysAreCountedUntilTheUserSaysNo() {
		assertFalse(launch());
		long first = prefs.getLong("date_firstlaunch", 0);
		assertTrue(first > 0);
		daysPass(2);
		assertFalse(launch());
		assertEquals(2, prefs.getLong("launch_count", 0));
		daysPass(1);
		// the third day has passed: the third launch shows it
		assertTrue(RateAppReminder.checkAndShow(activity, "Demo", 3, 2));
		assertEquals(3, prefs.getLong("launch_count", 0));
		assertTrue(launch());
		press(3);
		assertTrue(prefs.getBoolean("dontshowagain", false));
		daysPass(30);
		assertFalse(launch());
		assertEquals(List.of("no"), heard);
	}
}
