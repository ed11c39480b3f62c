/*
 * Relays an incoming notification as a broadcast: it parses the JSON carried in the bundle's
 * notification-content extra and re-sends its type, recipient and body through BroadcastSender.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BroadcastSender;

public class SyvavoNotificationEvent extends NotificationEvent {

	public SyvavoNotificationEvent(Layer layer) {
		super(layer);
	}

	@Override
	public boolean handleNotification(Context c, Bundle data) {		
		try {
			String jsonPayload = data.getString("com.ralnevan.sdk.NOTIFICATION_CONTENT");
        	JSONTokener tokens = new JSONTokener(jsonPayload);
			JSONObject json = new JSONObject(tokens);

			Intent intent = new Intent("com.homeapp.event.notification");
			intent.putExtra("type", json.getString("type"));
			intent.putExtra("recipient", json.getString("recipient"));
			// body must be a JSON object and is sent as its serialized text; a missing key or a
			// malformed payload throws JSONException, which makes the method return false without
			// broadcasting.
			intent.putExtra("body", json.getJSONObject("body").toString());
			BroadcastSender.getInstance(c).sendBroadcast(intent);

			return true;

        } catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
