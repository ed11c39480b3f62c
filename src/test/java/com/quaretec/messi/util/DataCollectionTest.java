package com.quaretec.messi.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
	@Test
	public void optOutIsStoredInTheSettings() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("messi_settings", Context.MODE_PRIVATE);
		assertTrue(DataCollection.isDataCollectionEnabled(prefs));
		DataCollection.setDataCollectionEnabled(prefs, false);
		assertFalse(DataCollection.isDataCollectionEnabled(RuntimeEnvironment.getApplication().getSharedPreferences("messi_settings", Context.MODE_PRIVATE)));
	}
}
