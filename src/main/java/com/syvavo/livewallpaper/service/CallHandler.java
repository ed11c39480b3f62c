package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.util.Log;

public class CallHandler implements ServiceHandler {

	Cursor cursor ;

	String[] projection = new String[] {
	    Calls.TYPE, Calls.NUMBER,
	    Calls.DATE, Calls.CACHED_NAME,
	    Calls.DURATION
	};
	Context context;

	public CallHandler(Context context) {
		this.context = context;
	}

	/** As ServiceHandlerFactory creates it; handle gets its context. */
	public CallHandler() {
	}

	@Override
	public boolean handle(Context context, Bundle bundle) {
		String lastCall = null;
		cursor =  context.getContentResolver().query( Calls.CONTENT_URI,
	             projection, //Which columns to return
	             null,       // Return all rows
	             null,
	             Calls.DATE + " DESC");

		 boolean missedCallFound = false;
		 while (cursor != null && cursor.moveToNext() && !missedCallFound) {
			 int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
			 if (type == Calls.MISSED_TYPE) {
				 lastCall = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
				 missedCallFound = true;
			 }
		 }
		if (cursor != null) {
			cursor.close();
		}
		Log.v("Last Missed Call","Number = " + lastCall);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				android.provider.CallLog.Calls.CONTENT_URI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
