package com.syvavo.ads.adtype.notification;

import com.quaretec.messi.R;

/**
 * A title and text beside the ad's image as an icon.
 */
public class NotifTextIcon extends RichNotification {

	@Override
	protected int getLayout(boolean hasTitle) {
		return R.layout.rich_notif_text_icon;
	}
}
