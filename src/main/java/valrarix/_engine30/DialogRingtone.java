package valrarix._engine30;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import unnamed.RingtoneDismissClickListener;
import unnamed.RingtonePreviewClickListener;

/**
 * Lets the user listen to a ringtone: one button plays and stops the preview, the other releases
 * the player and closes the dialog. Closing it with back or a touch outside releases the player
 * too.
 */
public class DialogRingtone extends Dialog {
	public MediaPlayer player;
	
	public DialogRingtone(Context context, String title, Uri sound) {
		super(context);
		setTitle(title);
		setContentView(R.layout.dialog_ringtone);
		player = MediaPlayer.create(context, sound);
		findViewById(R.id.ringtone_preview).setOnClickListener(new RingtonePreviewClickListener(this));
		findViewById(R.id.ringtone_dismiss).setOnClickListener(new RingtoneDismissClickListener(this));
		setOnCancelListener(dialog -> player.release());
	}
}
