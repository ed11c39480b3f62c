package com.syvavo.ads;

import android.content.Context;

import com.syvavo.ads.db.HappAdSqliteOpenHelper.DELAY_TYPE;
import com.syvavo.ads.model.Rule;
import com.syvavo.ads.model.Schedule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the campaign file, the asset that config_ads.xml names, and the same JSON from the ad
 * server: {"rules":[{"campaign", "event", "adType", "zoneId", "delayType" (ABSOLUTE or RELATIVE),
 * "delayHour", "delayDay", "thresholdType", "thresholdValue"}], "schedules":[{"campaign", "zoneId",
 * "adType", "type", "day" (Calendar day of the week), "time" (hour), "active"}]}.
 */
public class CampaignWrapper {

	public static List<Rule> getRules(Context context) throws IOException, JSONException {
		return parseRules(readCampaignFile(context));
	}

	public static List<Schedule> getSchedules(Context context) throws IOException, JSONException {
		return parseSchedules(readCampaignFile(context));
	}

	public static List<Rule> parseRules(String json) throws JSONException {
		List<Rule> rules = new ArrayList<Rule>();
		JSONArray array = new JSONObject(json).optJSONArray("rules");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Rule rule = new Rule();
			rule.setCampaign(item.getString("campaign"));
			rule.setEvent(item.optString("event", null));
			rule.setAdType(item.getString("adType"));
			rule.setZoneId(item.getInt("zoneId"));
			rule.setDelayType(item.optString("delayType", DELAY_TYPE.ABSOLUTE.name()));
			rule.setDelayHour(item.optInt("delayHour"));
			rule.setDelayDay(item.optInt("delayDay"));
			rule.setThresholdType(item.optString("thresholdType", null));
			rule.setThresholdValue(item.optLong("thresholdValue"));
			rules.add(rule);
		}
		return rules;
	}

	public static List<Schedule> parseSchedules(String json) throws JSONException {
		List<Schedule> schedules = new ArrayList<Schedule>();
		JSONArray array = new JSONObject(json).optJSONArray("schedules");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Schedule schedule = new Schedule();
			schedule.setCampaign(item.getString("campaign"));
			schedule.setZoneId(item.getInt("zoneId"));
			schedule.setAdType(item.getString("adType"));
			schedule.setType(item.getString("type"));
			schedule.setDay(item.getInt("day"));
			schedule.setTime(item.getInt("time"));
			schedule.setActive(item.optBoolean("active", true));
			schedules.add(schedule);
		}
		return schedules;
	}

	private static String readCampaignFile(Context context) throws IOException {
		InputStream in = context.getAssets().open(AdInitializer.getCampaignFile(context));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
