package com.syvavo.ads.adtype.notification;

import com.quaretec.messi.R;

/**
 * A title and text, without an image.
 */
public class NotifText extends RichNotification {

	@Override
	protected int getLayout(boolean hasTitle) {
		return R.layout.rich_notif_text;
	}
}
