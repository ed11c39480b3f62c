package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import valrarix._engine30.RateAppReminder;

/**
 * "Later": starts the launch count and the day wait over.
 */
public final class RemindLaterListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final RateCallback callback;
	
	public RemindLaterListener(SharedPreferences.Editor editor, Dialog dialog, RateCallback callback) {
		this.editor = editor;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(View v) {
		RateAppReminder.resetCounters(editor);
		dialog.dismiss();
		if (callback != null)
			callback.onRemindLater();
	}
}
