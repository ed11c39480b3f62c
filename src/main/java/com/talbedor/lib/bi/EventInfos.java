/*
 * Holds one analytics event record from the local event table and moves waiting events to the
 * server. readAll gets the waiting rows from the event database adapter and turns each row into an
 * instance through fromCursor. sendEvents posts the whole batch with the device identifier and
 * deletes the sent rows one by one, but only after the server accepts them.
 */
package com.talbedor.lib.bi;

import android.content.Context;
import android.database.Cursor;

import com.talbedor.lib.bi.abstracts.BiInfos;
import com.talbedor.lib.bi.db.EventDbAdaper;
import com.talbedor.lib.bi.utils.Funcs;
import com.talbedor.lib.bi.utils.RestFetcher;
import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class EventInfos extends BiInfos {
	@SerializedName("action")
	private String action;
	@SerializedName("option")
	private String option;
	@SerializedName("params")
	private String params;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Returns how many events were sent, or 0 if none were waiting. When the server refuses the
	 * batch, or the post throws, nothing is deleted, and the same rows are sent again by a later
	 * call.
	 */
	public static int sendEvents(Context context) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		int res = 0; 
		Funcs.log("Sending events on the server...");
		EventInfos[] infos = readAll(context);
		if (infos != null && infos.length > 0) {
			if (!RestFetcher.postEvents(infos, SyvavoIdentification.getIdentifier())) {
				throw new SyvavoLibException("Events refused by the server");
			}
			Funcs.log("Events sended");
			Funcs.log("deleting the events sended...");
			// Deletion uses the row id read from the _id column, so only rows that were part of
			// this batch are removed.
			for (EventInfos ei : infos) {
				ei.deleteFromDb(context);
			}
			Funcs.log("Events deleted");
			res = infos.length;
		}
		else {
			Funcs.log("No Events to send.");
		}
		return res;
	}

	private void deleteFromDb(Context context) {
		EventDbAdaper.getInstance(context).delete(this);
	}

	/**
	 * Gives null for a null or empty cursor instead of an empty array. The array length comes from
	 * getCount, and rows are stored in cursor order.
	 */
	private static EventInfos[] fromCursor(Cursor cursor) {
		EventInfos[] infos = null;
		if (cursor != null && cursor.moveToFirst()) {
			infos = new EventInfos[cursor.getCount()];
			int i = 0;
			do {
				EventInfos ii = new EventInfos();
				ii.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
				ii.setAction(cursor.getString(cursor.getColumnIndex("Action")));
				// The column is Options and the field is option, so both names must be kept in
				// step when either changes.
				ii.setOption(cursor.getString(cursor.getColumnIndex("Options")));
				ii.setParams(cursor.getString(cursor.getColumnIndex("Params")));
				ii.setCreationDate(cursor.getLong(cursor.getColumnIndex("CreationDate")));
				ii.setTimeZoneOffset(cursor.getInt(cursor.getColumnIndex("TimeZoneOffset")));
				infos[i++] = ii;
			}
			while (cursor.moveToNext());
		}
		return infos;
	}

	/**
	 * The cursor is closed in finally even if mapping throws. The returned objects hold copies of
	 * the values, so they stay usable afterwards.
	 */
	public static EventInfos[] readAll(Context context) {
		Cursor cursor = null;
		try {
			cursor = EventDbAdaper.getInstance(context).queryWaiting();
			return fromCursor(cursor);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each null field becomes an empty slot between the bars, so an event with only action open
	 * prints as open |  |  |  |
	 */
	@Override
	public String toString() {
		return (action != null ? action : "") + " | "
			+ (option != null ? option : "") + " | "
			+ (params != null ? params : "") + " | "
			+ (creationDate != null ? creationDate : "") + " | "
			+ (timeZoneOffset != null ? timeZoneOffset : "");
	}
}
