/*
 * Base for records stamped at construction with the current time in seconds and the device's UTC
 * offset in whole hours, which both adapters store and Gson sends under the annotated names.
 */
package com.talbedor.lib.bi.abstracts;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.TimeZone;

public abstract class BiInfos {

	/**
	 * Transient, so Gson leaves it out of JSON.
	 */
	private transient Integer rowId;

	@SerializedName("creationDate")
	protected Long creationDate;

	@SerializedName("timezoneOffset")
	protected Integer timeZoneOffset;

	public Integer getRowId() {
		return rowId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public void setTimeZoneOffset(int timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}

	public BiInfos() {
		Date date = new Date();
		this.creationDate = (date.getTime() / 1000);
		// Division truncates toward zero: a +5:30 zone, 19800000 ms, gives 5.
		this.timeZoneOffset = (TimeZone.getDefault().getOffset(date.getTime())
				/ 1000 / 60 / 60);
	}
}
