package com.syvavo.livewallpaper.service;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSHandler implements ServiceHandler {
	public static final String NAME = SMSHandler.class.getName();

	public static final String RECIPIENT_PARAM = "recipient";

	public static final String ID_COLUMN = "_id";
    
    public static final String MMS_SMS_MIME_TYPE = "vnd.android-dir/mms-sms";  

    public static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");
    public static final Uri THREAD_ID_URI = Uri.withAppendedPath(MMS_SMS_URI, "threadID");
    public static final Uri CONVERSATIONS_URI = Uri.withAppendedPath(MMS_SMS_URI, "conversations");
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final Uri INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");

    private boolean useNewTask = false;

    @Override
    public boolean handle(Context context, Bundle bundle) {
        if (bundle != null) {
        	String action = bundle.getString("action");
        	String type = bundle.getString("type");
        	if (action.equalsIgnoreCase("com.homeapp.event.notification") 
        			&& type.equalsIgnoreCase("graphic_engine_event")) {
        		String recipient = bundle.getString("service");
        		if (recipient.equalsIgnoreCase("sms")) {
	            	Object[] pdus = (Object[]) bundle.get("pdus");  
	                SmsMessage[] messages = new SmsMessage[pdus.length];  
	                for (int i = 0; i < pdus.length; i++) {  
	                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);  
	                }  
	                if (messages.length > -1) {  
	                    for (SmsMessage message : messages) {  
	                    	long threadId = getThreadId(context, message.getDisplayOriginatingAddress());
	                        Intent intent = createThreadIntent(context, threadId);
	                        if (useNewTask) {
	                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        } else {
	                        	intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	                        }
	                        context.startActivity(intent);
	                    }  
	                }  	            	
				}
        	}
        }

        return true;
    }

    public static long getThreadId(Context context, String recipient) {
        long threadId = 0;
        Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();
        uriBuilder.appendQueryParameter(RECIPIENT_PARAM, recipient);
        Cursor cursor = context.getContentResolver().query(uriBuilder.build(), new String[] { ID_COLUMN }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    threadId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return threadId;
	}

    public static long findMessageId(Context context, final long threadId, final long date, final int type) {
        long messageId = 0;
        if (threadId > 0) {
            Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(CONVERSATIONS_URI, threadId),
                    new String[] { "_id", "date", "thread_id" }, "date=" + date, null, "date desc");
            
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        messageId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return messageId;
    }

    public void setUseNewTask(boolean useNewTask) {
        this.useNewTask = useNewTask;
    }

    public static Intent createMainIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setType(MMS_SMS_MIME_TYPE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;       
    }

    public static Intent createThreadIntent(Context context, long threadId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (threadId > 0) {       
            intent.setData(Uri.withAppendedPath(THREAD_ID_URI, String.valueOf(threadId)));           
        } else {
            intent = createMainIntent();
        }
        return intent;
        
    }
}
