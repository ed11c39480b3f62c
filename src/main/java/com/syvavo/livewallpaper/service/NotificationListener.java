package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.os.Bundle;

/**
 * Told of each event of a NotificationService.
 */
public interface NotificationListener {
	void onNotification(Context context, Bundle bundle);
}
