package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EmailHandler implements ServiceHandler {

	public static final String GMAIL_PACKAGE = "com.google.android.gm";
	Context context;
	public EmailHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean handle(Context context, Bundle bundle) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(GMAIL_PACKAGE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

}
