package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotificationHandler implements ServiceHandler {
    public static final String NAME = NotificationHandler.class.getName();

    @Override
    public boolean handle(Context context, Bundle bundle) {
        boolean handled = false;

        try {
            String message = bundle.getString("com.ralnevan.sdk.NOTIFICATION_CONTENT");
            JSONTokener tokener = new JSONTokener(message);
            JSONObject object = new JSONObject(tokener);
            object = object.getJSONObject("body");
            String url = object.getString("url");
            Uri parsed = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            handled = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return handled;
    }

}
