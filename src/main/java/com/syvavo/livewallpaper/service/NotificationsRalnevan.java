package com.syvavo.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Push messages of the com.ralnevan.sdk SDK: the SDK broadcasts each message as ACTION_NOTIFICATION,
 * its payload JSON under com.ralnevan.sdk.NOTIFICATION_CONTENT, and the listener gets its extras.
 */
public class NotificationsRalnevan implements NotificationService {
	public static final String ACTION_NOTIFICATION = "com.ralnevan.sdk.NOTIFICATION";
	private NotificationListener listener;
	private BroadcastReceiver receiver;

	public NotificationsRalnevan(Context context) {
	}

	@Override
	public void start(Context context) {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
				bundle.putString("service", "notification");
				if (listener != null) listener.onNotification(context, bundle);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ACTION_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void stop(Context context) {
		if (receiver != null) context.unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}
}
