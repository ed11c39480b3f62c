package com.syvavo.ads.adtype.notification;

import com.quaretec.messi.R;

/**
 * A banner image, with the title and text beside it when the ad has a title.
 */
public class NotifBanner extends RichNotification {

	@Override
	protected int getLayout(boolean hasTitle) {
		return hasTitle ? R.layout.rich_notif_banner_text : R.layout.rich_notif_banner;
	}
}
