package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

public class NotificationsCall implements NotificationService {
	private static final String TAG = "NotificationsCall";
	private Context context = null;
	private NotificationsCall$CallBroadcastReceiver receiver = null;
	NotificationListener listener = null;
	String lastState;

	public NotificationsCall(Context context) {
		this.context = context;
		this.listener = null;
	}
	
	@Override
	public void start(Context context) {
		this.receiver = new NotificationsCall$CallBroadcastReceiver(this);
		context.registerReceiver(receiver, new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	@Override
	public void stop(Context context) {
		context.unregisterReceiver(receiver);
	}

	@Override
	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}

	public NotificationListener getListener() {
		return this.listener;
	}

}
