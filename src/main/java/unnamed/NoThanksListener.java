package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * "No thanks": never asks again.
 */
public final class NoThanksListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final RateCallback callback;
	
	public NoThanksListener(SharedPreferences.Editor editor, Dialog dialog, RateCallback callback) {
		this.editor = editor;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(View v) {
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		dialog.dismiss();
		if (callback != null)
			callback.onNoThanks();
	}
}
