package com.syvavo.ads.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One pending ad of the scheduleList table. hours and mins are the time of day, day the day of the
 * month (0 for today); timeToShow is the moment it is due, random offset included.
 */
public class ScheduleList {

	private int id;
	private String campaign;
	private String medium;
	private int zoneId;
	private String adType;
	private int hours;
	private int mins;
	private int day;
	private int randomOffset;
	private Calendar timeToShow;

	public ScheduleList() {
	}

	public ScheduleList(String campaign, int zoneId, String adType, String medium, int hour, int min, int day) {
		this.campaign = campaign;
		this.zoneId = zoneId;
		this.adType = adType;
		this.medium = medium;
		this.hours = hour;
		this.mins = min;
		this.day = day;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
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

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMins() {
		return mins;
	}

	public void setMins(int mins) {
		this.mins = mins;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getRandomOffset() {
		return randomOffset;
	}

	public void setRandomOffset(int randomOffset) {
		this.randomOffset = randomOffset;
	}

	public Calendar getTimeToShow() {
		return timeToShow;
	}

	public void setTimeToShow(Calendar timeToShow) {
		this.timeToShow = timeToShow;
	}

	/** Parses the stored "dd-MM-yyyy HH:mm" form; text that does not parse leaves no time. */
	public void setTimeToShow(String timeToShow) {
		try {
			Calendar time = Calendar.getInstance();
			time.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).parse(timeToShow));
			this.timeToShow = time;
		} catch (ParseException e) {
			this.timeToShow = null;
		}
	}
}
