package com.syvavo.livewallpaper.service;

import android.content.Context;

/**
 * A source of notifications (SMS, calls, e-mail, push, accelerometer). Once started it hands each
 * event, as a Bundle, to its listener.
 */
public interface NotificationService {
	void start(Context context);

	void stop(Context context);

	void setListener(NotificationListener listener);
}
