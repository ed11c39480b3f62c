package com.syvavo.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NotificationsCall$CallBroadcastReceiver extends BroadcastReceiver {

	final NotificationsCall call;

	public NotificationsCall$CallBroadcastReceiver(NotificationsCall call) {
		this.call = call;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String _state = bundle.getString(TelephonyManager.EXTRA_STATE);
		if (call.lastState == null) {
			call.lastState = _state;
		}
		Log.v(call.lastState, _state);
		if ( call.lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)
				&& _state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
			String phoneNumber = bundle.getString("incoming_number");
			bundle.putString("service", "call");
			bundle.putString("action", "com.homeapp.event.notification");
			bundle.putString("type", "graphic_engine_event");
			bundle.putString("recipient", "");
			bundle.putString("body", "{ \"phone\" : \"" + phoneNumber + "\" }");
			Log.v("Call Notification Called", "Call Notified");
			call.listener.onNotification(context, bundle);
		}
		call.lastState = _state;

	}
};
