package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.IntentFilter;

public class NotificationsSms implements NotificationService {
	private static final String TAG = "NotificationsSms";
	private Context context=null;
	private NotificationsSms$SMSBroadcastReceiver receiver = null;
	NotificationListener listener = null;
	
	public NotificationsSms(Context context) {
		this.context = context;
		this.listener = null;
	}
	@Override
	public void start(Context context) {
		this.receiver = new NotificationsSms$SMSBroadcastReceiver(this);
		context.registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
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
