package com.quaretec.messi.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.quaretec.messi.R;
import com.quaretec.messi.activity.SettingsTest;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	@Test
	public void thePromptComesEverySecondResumeUntilDeclined() throws Exception {
		ActivityController<? extends Activity> settings = SettingsTest.openSettings();
		assertNull(ShadowDialog.getLatestDialog());
		settings.pause().resume();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		SettingsTest.button(first, R.string.rate_this_app_remind_later).performClick();
		assertFalse(first.isShowing());

		settings.pause().resume();
		assertSame(first, ShadowDialog.getLatestDialog());
		settings.pause().resume();
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		SettingsTest.button(second, R.string.rate_this_app_no_thanks).performClick();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dont_show_again", false));

		settings.pause().resume().pause().resume();
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateNowWithNoStoreAppClosesThePromptAndKeepsItComing() throws Exception {
		ActivityController<? extends Activity> settings = SettingsTest.openSettings();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.pause().resume();
		Dialog prompt = ShadowDialog.getLatestDialog();
		SettingsTest.button(prompt, R.string.rate_this_app_now).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dont_show_again", false));
	}
}
