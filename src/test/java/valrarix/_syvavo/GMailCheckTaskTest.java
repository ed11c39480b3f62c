package valrarix._syvavo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Gmail check on a device with a Gmail account and Gmail's provider: each change of the
 * account's unread inbox count is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class GMailCheckTaskTest {
	static int unread = 3;

	/** Gmail's labels provider: the inbox and the starred label of fan@gmail.com. */
	public static class GmailProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor labels = new MatrixCursor(columns);
			if (uri.toString().equals("content://com.google.android.gm/fan@gmail.com/labels")) {
				labels.addRow(new Object[] { "^i", unread });
				labels.addRow(new Object[] { "^t", 9 });
			}
			return labels;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void eachChangeOfTheUnreadCountIsReported() {
		Application app = RuntimeEnvironment.getApplication();
		Account account = new Account("fan@gmail.com", "com.google");
		shadowOf(AccountManager.get(app)).addAccount(account);
		shadowOf(AccountManager.get(app)).setFeatures(account, new String[] { "service_mail" });
		PackageInfo gmail = new PackageInfo();
		gmail.packageName = "com.google.android.gm";
		PermissionInfo read = new PermissionInfo();
		read.name = "com.google.android.gm.permission.READ_CONTENT_PROVIDER";
		read.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
		ProviderInfo provider = new ProviderInfo();
		provider.authority = "com.google.android.gm";
		provider.readPermission = read.name;
		gmail.permissions = new PermissionInfo[] { read };
		gmail.providers = new ProviderInfo[] { provider };
		shadowOf(app.getPackageManager()).installPackage(gmail);
		Robolectric.setupContentProvider(GmailProvider.class, "com.google.android.gm");

		List<Integer> reports = new ArrayList<Integer>();
		GMailCheckTask task = new GMailCheckTask(app, new Handler(Looper.getMainLooper(), message -> reports.add(message.arg1)), 60000);
		task.start();
		for (int minute : new int[] { 0, 1, 2, 3 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			unread = minute < 2 ? 3 : 5;
		}
		assertEquals("[3, 5]", reports.toString());
	}
}
