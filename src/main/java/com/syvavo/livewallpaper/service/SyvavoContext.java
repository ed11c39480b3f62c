package com.syvavo.livewallpaper.service;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class SyvavoContext {

	public static final String NOTIFICATION = "notification";
	public static final String SMS = "sms";
	public static final String CALL = "call";
	public static final String EMAIL = "email";
	public static final String ANALYTIC = "analytic";
	public static final String ACCELEROMETER = "accelerometer";
	
	private static EasyTracker tracker = null;
	
	public static Object getService(Context context, String serviceName) {
		if (serviceName.equalsIgnoreCase(ANALYTIC)) {
			if (tracker == null) {
				EasyTracker.getInstance().setContext(context);
			    tracker = EasyTracker.getInstance();	
			}
			return tracker;
		}
		if (serviceName.equalsIgnoreCase(NOTIFICATION)) {
			return new NotificationsRalnevan(context);
		} 
		if (serviceName.equalsIgnoreCase(SMS)) {
			return new NotificationsSms(context);
		} 
		if (serviceName.equalsIgnoreCase(CALL)) {
			return new NotificationsCall(context);
		} 
		if (serviceName.equalsIgnoreCase(EMAIL)) {
			return new NotificationEmail(context);
		} 
		if (serviceName.equalsIgnoreCase(ACCELEROMETER)) {
			return new AccelerometerService(context);
		} 
		return null;
	}
}
