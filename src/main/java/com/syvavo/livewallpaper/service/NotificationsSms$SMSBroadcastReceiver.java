package com.syvavo.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationsSms$SMSBroadcastReceiver extends BroadcastReceiver {
		
		private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
		
		final NotificationsSms sms;

		public NotificationsSms$SMSBroadcastReceiver(NotificationsSms sms) {
			this.sms = sms;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(SMS_RECEIVED_ACTION)) {
				Bundle bundle = intent.getExtras();
				if (sms.listener != null) {
					bundle.putString("service", "sms");
					bundle.putString("action", "com.homeapp.event.notification");
					bundle.putString("type", "graphic_engine_event");
					bundle.putString("recipient", "");
					sms.listener.onNotification(context, bundle);
				}
			}
		}
	};
