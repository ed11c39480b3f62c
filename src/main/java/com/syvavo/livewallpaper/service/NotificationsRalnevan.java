package com.syvavo.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.syvavo.livewallpaper.scenario.SyvavoNotificationEvent;

import unnamed.BroadcastSender;

/**
 * Push messages of the com.ralnevan.sdk SDK, which broadcasts each message in the app as
 * ACTION_NOTIFICATION, its payload JSON {type, recipient, body} under
 * com.ralnevan.sdk.NOTIFICATION_CONTENT. A message becomes the local broadcast
 * com.homeapp.event.notification, as a layer's SyvavoNotificationEvent sends it, and each such
 * local broadcast reaches the listener as a Bundle of the "notification" service.
 */
public class NotificationsRalnevan implements NotificationService {
	public static final String ACTION_NOTIFICATION = "com.ralnevan.sdk.NOTIFICATION";
	public static final String ACTION_LOCAL = "com.homeapp.event.notification";
	private NotificationListener listener;
	private BroadcastReceiver pushReceiver;
	private BroadcastReceiver localReceiver;

	public NotificationsRalnevan(Context context) {
	}

	@Override
	public void start(Context context) {
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getExtras() != null) new SyvavoNotificationEvent(null).handleNotification(context, intent.getExtras());
			}
		};
		localReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
				bundle.putString("service", "notification");
				bundle.putString("action", ACTION_LOCAL);
				if (listener != null) listener.onNotification(context, bundle);
			}
		};
		context.registerReceiver(pushReceiver, new IntentFilter(ACTION_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
		BroadcastSender.getInstance(context).registerReceiver(localReceiver, new IntentFilter(ACTION_LOCAL));
	}

	@Override
	public void stop(Context context) {
		if (pushReceiver != null) context.unregisterReceiver(pushReceiver);
		if (localReceiver != null) BroadcastSender.getInstance(context).unregisterReceiver(localReceiver);
		pushReceiver = null;
		localReceiver = null;
	}

	@Override
	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}
}
