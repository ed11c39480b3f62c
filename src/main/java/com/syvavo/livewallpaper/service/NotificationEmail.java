package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.util.Log;

public class NotificationEmail implements NotificationService {
	public static final String ACTION_UPDATE_NOTIFICATION = "com.android.mail.action.update_notification";

	private static final String TAG = "NotificationEmail";

	private NotificationEmail$EmailBroadcastReceiver receiver;

	IntentFilter messageFilter;

	IntentFilter providerFilter;

	private NotificationListener listener;
	
	private int lastCount=0;
	private long lastNotifyTime=System.currentTimeMillis();

	private Context context;
	public NotificationEmail(Context context) {
		this.context = context;
	}

	@Override
	public void start(Context context) {
		receiver = new NotificationEmail$EmailBroadcastReceiver(this);
		messageFilter = new IntentFilter();
		messageFilter.addAction(ACTION_UPDATE_NOTIFICATION);
		try {
			messageFilter.addDataType("application/gmail-ls");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		context.registerReceiver(receiver, messageFilter);

		providerFilter = new IntentFilter();
		providerFilter.addAction("android.intent.action.PROVIDER_CHANGED");
		providerFilter.addDataScheme("content");
		providerFilter.addDataAuthority("gmail-ls", null);
		providerFilter.addDataPath("/unread/.*", PatternMatcher.PATTERN_SIMPLE_GLOB);
		context.registerReceiver(receiver, providerFilter);
		
	}

	@Override
	public void stop(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public void setListener(NotificationListener listener) {
		this.listener = listener;

	}

	void handleIntent(Intent intent) {
		if (listener != null) {
			Bundle bundle = intent.getExtras();
			bundle.putString("service", "email");
			bundle.putString("action", "com.homeapp.event.notification");
			bundle.putString("type", "graphic_engine_event");
			bundle.putString("recipient", "");
			int current = bundle.getInt("count", 0);
			long ct = System.currentTimeMillis();
			if (current>0) {
				if (ct - lastNotifyTime > 1000) {
					if (current >= lastCount) {
						listener.onNotification(context, bundle);
						Log.e(TAG, "Notified count = " + current + " prev count = " + lastCount);
					} 
					lastCount = current;
				} 
				Log.e(TAG, "Not Notified count = " + current + " prev count = " + lastCount + " " + bundle);
				lastNotifyTime = ct;
			}
		}

	}

}
