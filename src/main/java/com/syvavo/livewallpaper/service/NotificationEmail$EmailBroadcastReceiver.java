package com.syvavo.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the mail app's unread-count broadcasts to its NotificationEmail.
 */
public class NotificationEmail$EmailBroadcastReceiver extends BroadcastReceiver {

	final NotificationEmail email;

	public NotificationEmail$EmailBroadcastReceiver(NotificationEmail email) {
		this.email = email;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		email.handleIntent(intent);
	}
}
