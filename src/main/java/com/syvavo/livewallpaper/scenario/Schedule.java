package com.syvavo.livewallpaper.scenario;

import android.content.Context;

import com.syvavo.livewallpaper.interaction.Task;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A change of a layer due at a time: the Task class "clazz" run on the layer with its parameters.
 * It is due getWhen() ms after getTimestamp(); until then it is queued, after that it is expired.
 */
public class Schedule {
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private final Context context;
	private final int action;
	private final String state;
	private final long timestamp;
	private long when;
	private final String layer;
	private final String notification;
	private final String clazz;
	private final JSONObject parameters;
	/** Start and end of the window in which it is active: ms since 1970, or ms of the day when daily */
	private long start = -1;
	private long end = -1;
	private boolean daily;

	public Schedule(Context context, int action, String state, long timestamp, long when, String layer,
			String notification, String clazz, JSONObject parameters) {
		this.context = context;
		this.action = action;
		this.state = state;
		this.timestamp = timestamp;
		this.when = when;
		this.layer = layer;
		this.notification = notification;
		this.clazz = clazz;
		this.parameters = parameters == null ? new JSONObject() : parameters;
	}

	/** A command's schedule: "action", "state", "timestamp" (default now), "when", "layer", "notification", "class", "parameters". */
	public Schedule(Context context, JSONObject json) throws JSONException {
		this(context, json.optInt("action", 0), json.optString("state", ""),
				json.optLong("timestamp", System.currentTimeMillis()), json.getLong("when"), json.getString("layer"),
				json.optString("notification", ""), json.optString("class", ""), json.optJSONObject("parameters"));
	}

	/**
	 * A configured schedule, named after the state it brings. start and end are "HH:mm", each day,
	 * or ms since 1970; an empty end leaves the window open. It is due at the next start.
	 */
	public Schedule(Context context, String name, String layerName, String start, String end, String repeat,
			String action, JSONObject extras) throws JSONException {
		this(context, 0, name, System.currentTimeMillis(), 0, layerName, extras.optString("notification", ""), action, extras);
		daily = start.contains(":");
		this.start = parseTime(start);
		this.end = end.length() == 0 ? -1 : parseTime(end);
		long now = timestamp;
		long next = daily ? startOfDay(now) + this.start : this.start;
		if (daily && next <= now) next += DAY_MS;
		when = Math.max(0, next - now);
	}

	private static long parseTime(String time) throws JSONException {
		try {
			if (!time.contains(":")) return Long.parseLong(time.trim());
			String[] hm = time.trim().split(":");
			return (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60 * 1000;
		} catch (RuntimeException e) {
			throw new JSONException("Invalid schedule time " + time);
		}
	}

	private static long startOfDay(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	/** Whether now lies in the configured window (a daily window may pass midnight); false for other schedules. */
	public boolean isActive() {
		if (start < 0) return false;
		long now = System.currentTimeMillis();
		if (!daily) return now >= start && (end < 0 || now < end);
		long time = now - startOfDay(now);
		if (end < 0) return time >= start;
		return start <= end ? time >= start && time < end : time >= start || time < end;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= timestamp + getWhen();
	}

	/**
	 * Runs the schedule's task on the layer. The task's parameters get the layer's name and, as
	 * "next_state" unless they have one, the schedule's state.
	 */
	public void applyToLayer(AbstractLayer layer) {
		try {
			Task task = (Task) Class.forName(clazz).getConstructor(Context.class).newInstance(context);
			JSONObject params = new JSONObject(parameters.toString());
			params.put("layer", layer.getName());
			if (!params.has("next_state")) params.put("next_state", state);
			task.parse(params);
			task.execute(layer);
		} catch (ReflectiveOperationException | JSONException e) {
			throw new IllegalStateException("Schedule " + state + " of " + layer.getName() + ": " + e, e);
		}
	}

	public int getAction() {
		return action;
	}

	public String getState() {
		return state;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** The delay in ms from getTimestamp() to when it is due. */
	public long getWhen() {
		return when;
	}

	public String getLayer() {
		return layer;
	}

	public String getNotification() {
		return notification;
	}

	public String getClazz() {
		return clazz;
	}

	public JSONObject getParameters() {
		return parameters;
	}
}
