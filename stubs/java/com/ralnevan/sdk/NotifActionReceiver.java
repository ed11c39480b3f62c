// Stand-in for the push SDK's receiver of a tap on a posted push notification: it opens the
// action class that the notification names, with the push's extras and the given flags. With no
// action class it does nothing.
package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Class<?> actionClass = (Class<?>) intent.getSerializableExtra("com.ralnevan.sdk.NOTIF_ACTION_CLASS");
		if (actionClass != null) {
			Intent action = new Intent(context, actionClass).putExtras(intent);
			action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.getIntExtra("com.ralnevan.sdk.NOTIF_ACTION_FLAGS", 0));
			context.startActivity(action);
		}
	}
}
