package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import valrarix._engine30.DialogImageEditor;

/**
 * Displays a helpful image editor tooltip, describing how the user
 * can use the image editor. Doesn't actually take any action
 * on the image editor besides pulling text from its resource files.
 */
public final class HelpClickListener implements View.OnClickListener {
	private final Context context;
	private final Resources resources;
	private final String packageName;
	
	public HelpClickListener(DialogImageEditor editor, Context context, Resources resources, String packName) {
		this.context = context;
		this.resources = resources;
		this.packageName = packName;
	}
	
	@Override
	public final void onClick(View v) {
		// The text is looked up by resource name. A missing name yields id 0, and getString then
		// throws Resources.NotFoundException.
		final Toast toast = Toast.makeText(context, resources.getString(resources.getIdentifier("dialog_image_editor_help_content", "string", packageName)),
			Toast.LENGTH_LONG);
		// This keeps half the default x offset and places the toast 200 pixels below center.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
		toast.show();
	}
}
