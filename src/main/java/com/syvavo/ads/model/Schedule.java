package com.syvavo.ads.model;

import android.content.Context;

import com.syvavo.ads.db.HappAdScheduleModel;

import java.util.List;

/**
 * A weekly ad slot: the campaign's ad is shown each week on day (a Calendar day of the week) at
 * time (an hour of the day). type is passed on as the medium of the ads it shows.
 */
public class Schedule {

	private String campaign;
	private int zoneId;
	private String adType;
	private String type;
	private int day;
	private int time;
	private boolean active;

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public static void saveSchedules(Context context, List<Schedule> schedules) {
		HappAdScheduleModel.insertSchedules(context, schedules);
	}
}
