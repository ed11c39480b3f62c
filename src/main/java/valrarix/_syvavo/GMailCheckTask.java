package valrarix._syvavo;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.google.android.gm.contentprovider.GmailContract;
import com.google.android.gm.contentprovider.GmailContract$Labels;
import com.google.android.gm.contentprovider.GmailContract$Labels$LabelCanonicalNames;

import unnamed.GMailAccountCallback;

/**
 * Counts the unread conversations in the inboxes of the device's Gmail accounts through Gmail's
 * content provider, once per interval, and reports each change of the count to its handler as a
 * MSG_UNREAD_CHANGED message whose arg1 is the count. The first run looks the accounts up
 * (GMailAccountCallback), which schedules the next run. Where Gmail's provider cannot be read,
 * the count is 0.
 */
public class GMailCheckTask implements Runnable {
	public static final int MSG_UNREAD_CHANGED = 1;
	public static final String ACCOUNT_TYPE = "com.google";
	public static final String FEATURE_MAIL = "service_mail";

	private final Context context;
	private final Handler handler;
	private final long interval;
	private String[] labels = new String[0];
	private boolean accountFound = false;
	private boolean accountQueryPending = false;
	private int unread = -1;

	public GMailCheckTask(Context context, Handler handler, long interval) {
		this.context = context;
		this.handler = handler;
		this.interval = interval;
	}

	public void start() {
		handler.post(this);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!accountFound) {
			if (!accountQueryPending) {
				accountQueryPending = true;
				AccountManager.get(context).getAccountsByTypeAndFeatures(ACCOUNT_TYPE, new String[] { FEATURE_MAIL }, new GMailAccountCallback(this), handler);
			}
			return;
		}
		int count = 0;
		if (GmailContract.a(context)) {
			for (String account : labels) {
				Cursor cursor = context.getContentResolver().query(GmailContract$Labels.a(account),
						new String[] { GmailContract$Labels.c, GmailContract$Labels.f }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (GmailContract$Labels$LabelCanonicalNames.a.equals(cursor.getString(0))) {
							count += cursor.getInt(1);
						}
					}
					cursor.close();
				}
			}
		}
		if (count != unread) {
			unread = count;
			handler.obtainMessage(MSG_UNREAD_CHANGED, count, 0).sendToTarget();
		}
		handler.postDelayed(this, interval);
	}

	public static void setLabels(GMailCheckTask task, String[] labels) {
		task.labels = labels;
	}

	public static String[] getLabels(GMailCheckTask task) {
		return task.labels;
	}

	public static void markAccountFound(GMailCheckTask task, boolean found) {
		task.accountFound = found;
	}

	public static void markAccountQueryDone(GMailCheckTask task, boolean pending) {
		task.accountQueryPending = pending;
	}

	public static Handler getHandler(GMailCheckTask task) {
		return task.handler;
	}

	public static long getInterval(GMailCheckTask task) {
		return task.interval;
	}
}
