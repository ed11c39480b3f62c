package valrarix._syvavo.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The upsell button and preferences as a layout and a preference screen make them: they look
 * disabled and their clicks go to the upsell listener until they are enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class UpsellTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final AttributeSet attributes = Robolectric.buildAttributeSet().build();
	final List<Object> upsells = new ArrayList<Object>(), clicks = new ArrayList<Object>();

	void touch(int action) {
		long now = SystemClock.uptimeMillis();
		activity.findViewById(1).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theButtonSendsItsClicksToTheUpsellUntilEnabled() {
		UpsellButton button = new UpsellButton(activity, attributes);
		button.setId(1);
		activity.setContentView(button);
		button.setOnDisabledViewClickListener(upsells::add);
		button.setOnClickListener(clicks::add);
		assertFalse(button.isEnabled());
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(1, upsells.size());

		button.setAppearDisabled(false);
		assertTrue(button.isEnabled());
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(1, upsells.size());
		assertEquals(1, clicks.size());
	}

	@Test
	public void thePreferencesSendTheirClicksToTheUpsellUntilEnabled() {
		PreferenceManager manager = ReflectionHelpers.callConstructor(PreferenceManager.class,
				ClassParameter.from(Activity.class, activity), ClassParameter.from(int.class, 0));
		PreferenceScreen screen = manager.createPreferenceScreen(activity);
		UpsellPreference plain = new UpsellPreference(activity, attributes);
		UpsellCheckBoxPreference box = new UpsellCheckBoxPreference(activity, attributes);
		UpsellListPreference list = new UpsellListPreference(activity, attributes);
		list.setEntries(new String[] { "One" });
		list.setEntryValues(new String[] { "1" });
		plain.setOnDisabledClickListener(upsells::add);
		box.setOnDisabledClickListener(upsells::add);
		list.setOnDisabledClickListener(upsells::add);
		Preference[] preferences = { plain, box, list };
		for (Preference preference : preferences) {
			screen.addPreference(preference);
			assertFalse(preference.getView(null, new LinearLayout(activity)).isEnabled());
			ReflectionHelpers.callInstanceMethod(preference, "performClick", ClassParameter.from(PreferenceScreen.class, screen));
		}
		assertArrayEquals(preferences, upsells.toArray());
		assertFalse(box.isChecked());
		assertNull(ShadowDialog.getLatestDialog());

		plain.setAppearDisabled(false);
		box.setAppearDisabled(false);
		list.setAppearDisabled(false);
		for (Preference preference : preferences) {
			assertTrue(preference.getView(null, new LinearLayout(activity)).isEnabled());
			ReflectionHelpers.callInstanceMethod(preference, "performClick", ClassParameter.from(PreferenceScreen.class, screen));
		}
		assertEquals(3, upsells.size());
		assertTrue(box.isChecked());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
