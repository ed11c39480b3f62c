// Stand-in for the support library's local broadcast manager (LocalBroadcastManager), which no
// registry that this build reaches serves. Intents go only to receivers registered here, in this
// process; each match is delivered on the main thread, after the send returns.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BroadcastSender {
	private static BroadcastSender instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private final ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();

	private BroadcastSender(Context context) {
		this.context = context;
	}

	/** The manager of the context's application. */
	public static synchronized BroadcastSender getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) instance = new BroadcastSender(application);
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	/** Drops every registration of the receiver. */
	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	/** Returns whether any registered filter matched the intent. */
	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean matched = false;
		String type = intent.resolveTypeIfNeeded(context.getContentResolver());
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(intent.getAction(), type, intent.getScheme(), intent.getData(),
					intent.getCategories(), "BroadcastSender") >= 0) {
				final BroadcastReceiver receiver = receivers.get(i);
				matched = true;
				handler.post(new Runnable() {
					public void run() {
						receiver.onReceive(context, intent);
					}
				});
			}
		}
		return matched;
	}
}
