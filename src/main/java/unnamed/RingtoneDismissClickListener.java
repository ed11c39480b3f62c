/*
 * On click, releases the ringtone dialog's player first and then dismisses the dialog, so closing
 * always stops using the player.
 */
package unnamed;

import android.view.View;

import valrarix._engine30.DialogRingtone;

/**
 * Releases the player and dismisses the ringtone dialog.
 */
public final class RingtoneDismissClickListener implements View.OnClickListener {
	private DialogRingtone ringtone;
	
	public RingtoneDismissClickListener(DialogRingtone ringtone) {
		this.ringtone = ringtone;
	}
	
	@Override
	public final void onClick(View v) {
		ringtone.player.release();
		ringtone.dismiss();
	}
}
