package com.syvavo.ads.model;

import android.content.Context;

import com.syvavo.ads.AdInitializer;
import com.syvavo.ads.db.HappAdDBEventModel;
import com.syvavo.ads.db.HappAdRulesModel;
import com.syvavo.ads.filter.AdCapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A campaign rule: which in-app event shows which ad, after which delay, once the event's
 * threshold is reached. thresholdType "count" needs the event to have happened thresholdValue
 * times; "time" needs thresholdValue milliseconds since the app's first start. Any other type has
 * no threshold.
 */
public class Rule {

	public static final String THRESHOLD_COUNT = "count";
	public static final String THRESHOLD_TIME = "time";

	private String campaign;
	private int delayHour;
	private int delayDay;
	private String delayType;
	private int zoneId;
	private String adType;
	private String thresholdType;
	private long thresholdValue;
	private String event;
	private boolean executed;

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public int getDelayHour() {
		return delayHour;
	}

	public void setDelayHour(int delayHour) {
		this.delayHour = delayHour;
	}

	public int getDelayDay() {
		return delayDay;
	}

	public void setDelayDay(int delayDay) {
		this.delayDay = delayDay;
	}

	public String getDelayType() {
		return delayType;
	}

	public void setDelayType(String delayType) {
		this.delayType = delayType;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getThresholdType() {
		return thresholdType;
	}

	public void setThresholdType(String thresholdType) {
		this.thresholdType = thresholdType;
	}

	public long getThresholdValue() {
		return thresholdValue;
	}

	public void setThresholdValue(long thresholdValue) {
		this.thresholdValue = thresholdValue;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	/** The delay's hours: an hour of the day (ABSOLUTE) or hours from now (RELATIVE). */
	public int getHourToShow() {
		return delayHour;
	}

	/** The delay's days from now. */
	public int getDayToShow() {
		return delayDay;
	}

	/** The delay type, a HappAdSqliteOpenHelper.DELAY_TYPE name. */
	public String getScheduleType() {
		return delayType;
	}

	@Override
	public String toString() {
		return "Rule[" + campaign + " event=" + event + " adType=" + adType + " zone=" + zoneId + " delay=" + delayType
				+ " " + delayDay + "d" + delayHour + "h threshold=" + thresholdType + ":" + thresholdValue + " executed=" + executed + "]";
	}

	public static void saveRules(Context context, List<Rule> rules) {
		HappAdRulesModel.insertRules(context, rules);
	}

	/** Never null. */
	public static List<Rule> getRulesForCampaign(Context context, String campaign) {
		List<Rule> rules = HappAdRulesModel.getRulesByCampaign(context, campaign);
		return rules != null ? rules : new ArrayList<Rule>();
	}

	/**
	 * Counts the event, then returns the rules of the event whose threshold it has reached.
	 */
	public static synchronized List<Rule> getRulesForEvent(Context context, String eventName) {
		long now = Calendar.getInstance().getTimeInMillis();
		Event event = HappAdDBEventModel.findEventByName(context, eventName);
		if (event == null) {
			HappAdDBEventModel.addEvent(context, eventName);
			event = HappAdDBEventModel.findEventByName(context, eventName);
		} else {
			event.setCount(event.getCount() + 1);
			event.setTime(now);
			HappAdDBEventModel.updateEvent(context, event);
		}
		long firstStart = context.getSharedPreferences(AdInitializer.KEYS_PREFS_NAME, Context.MODE_PRIVATE)
				.getLong(AdInitializer.FIRST_START_KEY, now);
		List<Rule> rules = new ArrayList<Rule>();
		List<Rule> all = HappAdRulesModel.getAllRules(context);
		if (all != null && event != null) {
			for (Rule rule : all) {
				if (eventName.equalsIgnoreCase(rule.getEvent())) {
					if (THRESHOLD_COUNT.equalsIgnoreCase(rule.getThresholdType())) {
						if (event.getCount() >= rule.getThresholdValue()) {
							rules.add(rule);
						}
					} else if (THRESHOLD_TIME.equalsIgnoreCase(rule.getThresholdType())) {
						if (now - firstStart >= rule.getThresholdValue()) {
							rules.add(rule);
						}
					} else {
						rules.add(rule);
					}
				}
			}
		}
		return rules;
	}

	/**
	 * Marks the campaign's rule of the zone as executed, and counts the ad against the cap.
	 */
	public static void recordShown(Context context, String campaign, int zoneId) {
		AdCapper.recordShown(context);
		for (Rule rule : getRulesForCampaign(context, campaign)) {
			if (rule.getZoneId() == zoneId && !rule.isExecuted()) {
				rule.setExecuted(true);
				HappAdRulesModel.updateRule(context, rule);
				break;
			}
		}
	}
}
