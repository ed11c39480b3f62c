package com.quaretec.messi.util;

import static com.quaretec.messi.activity.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageListPreferenceMultiSelectTest {
	private static final String SEPARATOR = "OV=I=XseparatorX=I=VO";

	@Test
	public void checkedValuesAreJoinedAndSplitOnTheSeparator() {
		String joined = ImageListPreferenceMultiSelect.joinValues(Arrays.asList("1", "0"), SEPARATOR);
		assertEquals("1" + SEPARATOR + "0", joined);
		assertArrayEquals(new String[] {"1", "0"}, ImageListPreferenceMultiSelect.splitValues(joined));
		assertTrue(ImageListPreferenceMultiSelect.containsValue("0", joined, null));
		assertFalse(ImageListPreferenceMultiSelect.containsValue("2", joined, SEPARATOR));
		assertEquals("", ImageListPreferenceMultiSelect.joinValues(new ArrayList<String>(), SEPARATOR));
		assertNull(ImageListPreferenceMultiSelect.splitValues(""));
	}

	@Test
	public void clearingEveryEntryStoresNothingAndSettingsReportsBothOff() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Activity s = openSettings().get();
		click(s, "notification_list");
		choose(0);
		AlertDialog dialog = choose(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", settings().getString("notification_list", null));
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Notification settings / sms notification off / 0"));
		assertTrue(analytics().contains("event SETTINGS_INTERACTION / Notification settings / gmail notification off / 0"));
	}
}
