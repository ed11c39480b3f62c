/*
 * Holds one campaign step record from the local campaign table and moves waiting records to the
 * server. readAll asks the campaign database adapter for waiting rows and maps them into instances
 * with fromCursor. sendCampaigns posts that batch in one request with the device identifier and,
 * only once the server accepts it, deletes each sent row by its row id. The SerializedName
 * annotations give the JSON key of each of the three fields.
 */
package com.talbedor.lib.bi;

import android.content.Context;
import android.database.Cursor;

import com.talbedor.lib.bi.abstracts.BiInfos;
import com.talbedor.lib.bi.db.CampaignDbAdaper;
import com.talbedor.lib.bi.utils.Funcs;
import com.talbedor.lib.bi.utils.RestFetcher;
import com.talbedor.lib.identification.SyvavoIdentification;
import com.talbedor.lib.token.SyvavoToken.SyvavoLibException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class CampaignInfos extends BiInfos {
	@SerializedName("stepId")
	private Integer stepId;
	@SerializedName("campaign")
	private String campaign;
	@SerializedName("custom")
	private String custom;

	public Integer getStepId() {
		return stepId;
	}

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	public String getCampaign() {
		return campaign;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	/**
	 * Returns the number of records sent, or 0 when nothing is waiting. A refused batch throws
	 * before any delete, and so does an exception from the post itself, so the rows stay in the
	 * table and are read again on the next call.
	 */
	public static int sendCampaigns(Context context) throws SyvavoLibException, UnsupportedEncodingException, NoSuchAlgorithmException {
		int res = 0; 
		Funcs.log("Sending campaigns on the server...");
		CampaignInfos[] infos = readAll(context);
		if (infos != null && infos.length > 0) {
			if (!RestFetcher.postCampaigns(infos, SyvavoIdentification.getIdentifier())) {
				throw new SyvavoLibException("Campaigns refused by the server");
			}
			Funcs.log("Campaigns sended");
			Funcs.log("Deleting the campaigns sended...");
			// Each row is removed by the row id that fromCursor copied from the _id column.
			for (CampaignInfos ci : infos) {
				ci.deleteFromDb(context);
			}
			Funcs.log("Campaigns marked");
			res = infos.length;
		}
		else {
			Funcs.log("No Campaigns to send.");
		}
		return res;
	}

	private void deleteFromDb(Context context) {
		CampaignDbAdaper.getInstance(context).delete(this);
	}

	/**
	 * Returns null, not an empty array, when the cursor is null or has no rows, which is why
	 * callers test for both. The array is sized from getCount, and each row fills one slot in
	 * cursor order.
	 */
	private static CampaignInfos[] fromCursor(Cursor cursor) {
		CampaignInfos[] infos = null;
		if (cursor != null && cursor.moveToFirst()) {
			infos = new CampaignInfos[cursor.getCount()];
			int i = 0;
			do {
				CampaignInfos ii = new CampaignInfos();
				ii.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
				ii.setStepId(cursor.getInt(cursor.getColumnIndex("StepId")));
				ii.setCampaign(cursor.getString(cursor.getColumnIndex("Campaign")));
				// The column is named Customs while the field and its JSON key are custom.
				ii.setCustom(cursor.getString(cursor.getColumnIndex("Customs")));
				ii.setCreationDate(cursor.getLong(cursor.getColumnIndex("CreationDate")));
				ii.setTimeZoneOffset(cursor.getInt(cursor.getColumnIndex("TimeZoneOffset")));
				infos[i++] = ii;
			}
			while (cursor.moveToNext());
		}
		return infos;
	}

	/**
	 * The cursor is closed in finally only after fromCursor has copied every row into new objects,
	 * so the returned array does not depend on it.
	 */
	public static CampaignInfos[] readAll(Context context) {
		Cursor cursor = null;
		try {
			cursor = CampaignDbAdaper.getInstance(context).queryWaiting();
			return fromCursor(cursor);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Null fields print as empty slots. For example, step 3 with campaign promo and nothing else
	 * gives 3 | promo |  |  |
	 */
	@Override
	public String toString() {
		return (stepId != null ? stepId : "") + " | "
			+ (campaign != null ? campaign : "") + " | "
			+ (custom != null ? custom : "") + " | "
			+ (creationDate != null ? creationDate : "") + " | "
			+ (timeZoneOffset != null ? timeZoneOffset : "");
	}
}
