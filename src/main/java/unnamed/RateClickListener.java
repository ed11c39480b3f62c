package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * "Rate": opens the app's market page and never asks again.
 */
public final class RateClickListener implements View.OnClickListener {
	private final Context context;
	private final String packageName;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final RateCallback callback;
	
	public RateClickListener(Context context, String packageName, SharedPreferences.Editor editor, Dialog dialog, RateCallback callback) {
		this.context = context;
		this.packageName = packageName;
		this.editor = editor;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + packageName)));
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		dialog.dismiss();
		if (callback != null)
			callback.onRate();
	}
}
