/*
 * Small helpers for debug logging, calendar-day comparison and a shared Gson instance. Logging
 * depends on Defines.debugEnabled having been set by Defines.initDebug. The date helpers work in
 * the default time zone returned by Calendar.getInstance. getGson builds one Gson with the custom
 * Date adapters and keeps it in a static field for reuse.
 */
package com.talbedor.lib.lwpbi.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Date;

public class Funcs {
	public static void logDebug(String message){
		// The null check comes first because unboxing a null Boolean would throw, so nothing is
		// logged before initDebug runs.
		if (Defines.debugEnabled != null && Defines.debugEnabled){
			Log.d("SyvavoLwpBiLib", message);
		}
	}

	private static Gson gson = null;
	
	public static Boolean isSameDay(Date d1, Date d2){
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(d1);
		cal2.setTime(d2);
		// Two dates match when year and day-of-year agree in the default zone, so 23:59 and 00:01
		// of the next day differ even though they are two minutes apart.
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
			return true;
		return false;
	}
	
	 public static Date startOfDay(Date date) {
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(date);
		    // Clears every field below the day, so 14:35:07.250 on a date becomes 00:00:00.000 of
		    // that same local date.
		    calendar.set(Calendar.HOUR_OF_DAY, 0);
		    calendar.set(Calendar.MINUTE, 0);
		    calendar.set(Calendar.SECOND, 0);
		    calendar.set(Calendar.MILLISECOND, 0);									
		    return calendar.getTime();
	}
	 
	  public static Gson getGson() {
			// Built on the first call only, with both Date adapters registered for Date.class;
			// later calls return the same instance.
			if (gson == null){
				DateSerializer dateSerializer = new DateSerializer();
				DateDeserializer dateDeserializer = new DateDeserializer();
				gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, dateSerializer)
				.registerTypeAdapter(Date.class, dateDeserializer)
				.create();
			}
			return gson;
		}
}
