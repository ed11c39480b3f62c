package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;

/**
 * A layer's reaction to a notification Bundle (SMS, call, e-mail, push).
 */
public abstract class NotificationEvent {
	private final Layer layer;

	public NotificationEvent(Layer layer) {
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	/** Returns true when the notification was handled. */
	public abstract boolean handleNotification(Context context, Bundle data);
}
