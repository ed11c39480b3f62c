/*
 * Toggles preview playback on the ringtone dialog's player, with the clicked button's label
 * showing what the next click will do.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import valrarix._engine30.DialogRingtone;
import valrarix._engine30.R;

/**
 * Plays or pauses audio based on the state of the preview button.
 */
public final class RingtonePreviewClickListener implements View.OnClickListener {
	private DialogRingtone ringtone;
	
	public RingtonePreviewClickListener(DialogRingtone ringtone) {
		this.ringtone = ringtone;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view must be a Button; any other view would fail this cast.
		Button source = (Button)v;
		if (ringtone.player.isPlaying()) {
			source.setText(R.string.ringtone_preview);
			ringtone.player.pause();
		} else {
			source.setText(R.string.ringtone_stop);
			ringtone.player.start();
		}
	}
}
