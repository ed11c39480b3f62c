/*
 * Releases a MediaPlayer when its playback ends. SoundManagement.playSound attaches it right after
 * starting the sound.
 */
package com.syvavo.livewallpaper.utils;

import android.media.MediaPlayer;

class SoundManagementCompletionListener implements
		MediaPlayer.OnCompletionListener {
	final SoundManagement owner;

	SoundManagementCompletionListener(final SoundManagement soundManagement) {
		this.owner = soundManagement;
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		mediaPlayer.release();
	}
}
