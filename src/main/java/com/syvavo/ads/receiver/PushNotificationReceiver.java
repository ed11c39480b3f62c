/*
 * Turns the JSON in a push's "message" extra into one of three outcomes. pushType "app" sends the
 * app's own broadcast named by "action", with the "attrs" as a JSON payload. Type "sdk", the
 * default, either schedules a config update or sends a trigger intent to AdTriggerBrocastReceiver
 * carrying a campaign or notification text plus timing from "time". Any other pushType still sends
 * a trigger intent, with no campaign or text.
 */
package com.syvavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.syvavo.ads.config.ConfigLoader;
import com.syvavo.ads.util.CommonUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends BroadcastReceiver {
	public static final String EXTRA_MESSAGE = "message";
	
	private static final String PUSH_TYPE_SDK = "sdk";
	private static final String PUSH_TYPE_APP = "app";
	
	public static final String KEY_CAMPAIGN = "campaign";
	public static final String KEY_AD_TYPE = "adType";
	public static final String KEY_ZONE_ID = "zoneId";
	public static final String KEY_TIME = "time";
	public static final String KEY_HOUR_TO_SHOW = "hourToShow";
	public static final String KEY_MIN_TO_SHOW = "minToShow";
	public static final String KEY_OFFSET = "offset";
	
	private static final String KEY_ACTION = "action";
	private static final String KEY_ATTRS = "attrs";
	
	public static final String KEY_UPDATE_CONFIG = "updateConfig";
	
	public static final String KEY_CONTENT = "content";
	public static final String KEY_TICKER_TEXT = "tickerText";
	public static final String KEY_AD_TARGET = "adTarget";
	
	public static final String KEY_PUSH_TYPE = "pushType";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("On Receive", intent.getExtras().keySet().toString());
		// Logs every extra's key and value.
		for (String key  : intent.getExtras().keySet()) {
			Log.v(key, intent.getExtras().get(key).toString());
		}
		String campaign = null;
		String adType = null;
		int zoneId = -1;
		String notifText = null;
		String adTarget = null;
		String notifTickerText = null;
		boolean updateConfig = false;
		int hourToShow = -1;
		int minToShow = -1;
		int randomOffset = CommonUtil.DEFAULT_RANDOM_OFFSET;
		if (intent.hasExtra(EXTRA_MESSAGE)) {
			// HTML entities in the message are decoded before parsing, so JSON that arrives
			// escaped, e.g. with &quot; for each quote, still parses.
			String message = Html
					.fromHtml(intent.getExtras().getString(EXTRA_MESSAGE))
					.toString();
			try {
				JSONObject pushJson = new JSONObject(message);
				String pushType = PUSH_TYPE_SDK;
				if (pushJson.has(KEY_PUSH_TYPE))
					pushType = pushJson.getString(KEY_PUSH_TYPE);
				
				// When several keys are present, campaign wins over content, which wins over
				// updateConfig.
				if (pushType.equalsIgnoreCase(PUSH_TYPE_SDK)){
					if (pushJson.has(KEY_CAMPAIGN)) {
						campaign = pushJson.getString(KEY_CAMPAIGN);
						// zoneId and adType must come with campaign; if one is missing the throw
						// skips the rest, including time, leaving campaign set and zoneId at -1.
						zoneId = pushJson.getInt(KEY_ZONE_ID);
						adType = pushJson.getString(KEY_AD_TYPE);
					} else if (pushJson.has(KEY_CONTENT)) {
						notifText = pushJson.getString(KEY_CONTENT);
						if (pushJson.has(KEY_TICKER_TEXT))
							notifTickerText = pushJson.getString(KEY_TICKER_TEXT);
						if (pushJson.has(KEY_AD_TARGET))
							adTarget = pushJson.getString(KEY_AD_TARGET);
					} else if (pushJson.has(KEY_UPDATE_CONFIG))
						updateConfig = true;
				} else if (pushType.equalsIgnoreCase(PUSH_TYPE_APP)) {
					handleAppAction(context, pushJson);
					return;
				}
				if (pushJson.has(KEY_TIME)) {
					JSONObject timeJson = pushJson.getJSONObject(KEY_TIME);
					// -1 marks an hour or minute absent from the time object.
					if (timeJson.has(KEY_HOUR_TO_SHOW))
						hourToShow = timeJson.getInt(KEY_HOUR_TO_SHOW);
					else
						hourToShow = -1;
					if (timeJson.has(KEY_MIN_TO_SHOW))
						minToShow = timeJson.getInt(KEY_MIN_TO_SHOW);
					else
						minToShow = -1;
					
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hourToShow);
					calendar.set(Calendar.MINUTE, minToShow);

					Calendar now = Calendar.getInstance();
					// A time already past today is replaced with the current time, e.g. at 15:30 a
					// request for 9:00 becomes hour 15, minute 30.
					if (now.after(calendar)) {
						hourToShow = now.get(Calendar.HOUR_OF_DAY);
						minToShow = now.get(Calendar.MINUTE);
					}
					if (timeJson.has(KEY_OFFSET))
						randomOffset = timeJson.getInt(KEY_OFFSET);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("Push Message", "C= " + campaign + " a= " + adType + " z= " + zoneId + " nt= " + notifText + " ntt= " + (String) null);
		// A config update uses only the hour and the offset; the minute is not passed on.
		if (updateConfig)
			ConfigLoader.scheduleConfigUpdate(context, hourToShow, randomOffset);
		else {
			// setPackage restricts the trigger to receivers in this app.
			Intent trigger = new Intent(AdTriggerBrocastReceiver.ACTION_TRIGGER).setPackage(context.getPackageName());
			if (campaign != null && !campaign.equalsIgnoreCase("")) {
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_CAMPAIGN, campaign);
				// Type and medium are added only with a valid zone id; the medium becomes the type
				// plus a suffix, e.g. "banner-viaPushNotif".
				if (zoneId != -1) {
					trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_ZONE_ID, zoneId);
					if (adType != null && !adType.equalsIgnoreCase("")) {
						trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_AD_TYPE, adType);
						trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_MEDIUM, adType + "-viaPushNotif");
					}
				}
			} else if (notifText != null
					&& !notifText.equalsIgnoreCase("")) {
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_NOTIF_TEXT, notifText);
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_AD_TARGET, adTarget);
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_NOTIF_TICKER_TEXT, notifTickerText);
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_MEDIUM, "message-viaPushNotif");
			}
			
			// Zero is treated like absent: hour 0 or minute 0 is not sent, and the trigger
			// receiver falls back to its default of 0 anyway.
			if (hourToShow > 0)
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_HOUR_TO_SHOW, hourToShow);
			if (minToShow > 0)
				trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_MIN_TO_SHOW, minToShow);
			trigger.putExtra(AdTriggerBrocastReceiver.EXTRA_RANDOM_OFFSET, randomOffset);
			context.sendBroadcast(trigger);
		}
	}

	/**
	 * Each attr with a "name" adds its "value" under that key, e.g. [{"name":"id","value":5}]
	 * gives {"id":5}. Attrs without a name are skipped. Nothing is sent when action is empty or
	 * attrs is absent or empty, or when a named attr has no value and the throw is caught.
	 */
	private void handleAppAction(Context context, JSONObject pushJson) {
		if (pushJson.has(KEY_ACTION)) {
			try {
				String action = pushJson.getString(KEY_ACTION);
				if (action != null && !action.equalsIgnoreCase("")) {
					JSONArray attrs = null;
					if (pushJson.has(KEY_ATTRS))
						attrs = pushJson.getJSONArray(KEY_ATTRS);
					if (attrs != null && attrs.length() > 0) {
						JSONArray attrsArray = pushJson.getJSONArray(KEY_ATTRS);
						if (attrsArray != null && attrsArray.length() > 0) {
							JSONObject payload = null;
							for (int i=0; i<attrsArray.length(); i++) {
								if (payload == null)
									payload = new JSONObject();
								JSONObject attr = attrsArray.getJSONObject(i);
								if (attr != null) {
									if (attr.has("name")) {
										payload.put(attr.getString("name"),
												attr.get("value"));
									}
								}
							}
							// The payload travels as a JSON string in the "payload" extra,
							// restricted to this app's package.
							context.sendBroadcast(new Intent(action).putExtra("payload", payload.toString()).setPackage(context.getPackageName()));
						}
					}
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
