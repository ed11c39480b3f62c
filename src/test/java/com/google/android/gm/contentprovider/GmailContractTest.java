package com.google.android.gm.contentprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GmailContractTest {
	static void installGmail(Application app, int readLevel) {
		PackageInfo gmail = new PackageInfo();
		gmail.packageName = GmailContract.b;
		gmail.applicationInfo = new ApplicationInfo();
		gmail.applicationInfo.packageName = GmailContract.b;
		PermissionInfo read = new PermissionInfo();
		read.name = GmailContract.a;
		read.packageName = GmailContract.b;
		read.protectionLevel = readLevel;
		gmail.permissions = new PermissionInfo[] { read };
		ProviderInfo labels = new ProviderInfo();
		labels.name = "LabelProvider";
		labels.packageName = GmailContract.b;
		labels.authority = GmailContract.b;
		labels.readPermission = GmailContract.a;
		labels.applicationInfo = gmail.applicationInfo;
		gmail.providers = new ProviderInfo[] { labels };
		shadowOf(app.getPackageManager()).installPackage(gmail);
	}

	@Test
	public void gmailLabelsCanBeReadOnlyFromAGmailThatLetsOtherAppsReadThem() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(GmailContract.a(app));
		installGmail(app, PermissionInfo.PROTECTION_SIGNATURE);
		assertFalse(GmailContract.a(app));
		installGmail(app, PermissionInfo.PROTECTION_DANGEROUS);
		assertTrue(GmailContract.a(app));
	}
}
