package com.syvavo.livewallpaper.licensing;

import static org.junit.Assert.*;

import android.content.Context;

import com.syvavo.livewallpaper.db.dbLicenseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
	@Test
	public void theRefusedCheckStoresIllegal() {
		Context context = RuntimeEnvironment.getApplication();
		LicenseManager manager = new LicenseManager(context);
		assertFalse(manager.isLicenseLegal());
		dbLicenseAdapter db = new dbLicenseAdapter(context);
		db.open();
		assertEquals("illegal", db.getState());
		db.close();
	}
}
