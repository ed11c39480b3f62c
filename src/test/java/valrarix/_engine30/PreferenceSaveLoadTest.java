package valrarix._engine30;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSaveLoadTest {
	/** The smallest screen an app would write with save slots for two of its settings. */
	public static class Settings extends PreferenceActivity {
		PreferenceSaveLoad slots;
		@Override protected void onCreate(Bundle state) {
			super.onCreate(state);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			slots = new PreferenceSaveLoad(this);
			slots.setKey("presets");
			slots.setSaveNames(new String[] {"One", "Two"});
			slots.setEmptyLabel(" (empty)");
			slots.setSavedKeys(new String[] {"label", "speed"});
			screen.addPreference(slots);
			setPreferenceScreen(screen);
		}
	}

	Settings settings;
	PreferenceSaveLoad slots;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		settings = Robolectric.setupActivity(Settings.class);
		shadowOf(Looper.getMainLooper()).idle();
		slots = settings.slots;
		prefs = slots.getSharedPreferences();
	}

	/** Opens the dialog, taps the slot's row and presses the button. */
	private ListView choose(int slot, int button) {
		settings.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) slots.getDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		list.performItemClick(null, slot, slot);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void savedSettingsComeBackFromTheirSlot() {
		prefs.edit().putString("label", "a,b\\c\\").putFloat("speed", 1.5f).putBoolean("other", true).commit();
		choose(1, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, prefs.getInt("presets", -1));

		prefs.edit().putString("label", "changed").putFloat("speed", 3f).putBoolean("other", false).commit();
		ListView list = choose(1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("One (empty)", list.getItemAtPosition(0));
		assertEquals("Two", list.getItemAtPosition(1));
		assertEquals("a,b\\c\\", prefs.getString("label", null));
		assertEquals(1.5f, prefs.getFloat("speed", 0), 0f);
		assertFalse(prefs.getBoolean("other", true));

		// cancel neither loads nor saves
		prefs.edit().putString("label", "kept").commit();
		choose(1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("kept", prefs.getString("label", null));
	}

	@Test
	public void aSlotIsOneStringOfNamesAndTaggedEscapedValues() {
		prefs.edit().putString("label", "x,\\").commit();
		choose(0, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("label,sx\\,\\\\,", prefs.getString("presets_saveload_savedata0", null));

		prefs.edit().putString("presets_saveload_savedata0", "on,btrue,n,i-7,big,l9000000000,s,s\\\\\\,x,").commit();
		choose(0, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("on", false));
		assertEquals(-7, prefs.getInt("n", 0));
		assertEquals(9000000000L, prefs.getLong("big", 0));
		assertEquals("\\,x", prefs.getString("s", null));
	}
}
