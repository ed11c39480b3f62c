package com.syvavo.ads.model;

/**
 * An in-app event as counted in the event table: how often it happened and when it last did.
 */
public class Event {

	private String name;
	private int count;
	private long time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
