package unnamed;

import android.graphics.Bitmap;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.DialogImageEditor;

/**
 * Launches an image editor to tweak the result of a wallpaper texture.
 * Uses the activity to save the result.
 */
public final class ImageEditorLauncher implements java.lang.Runnable {
	BaseWallpaperSettingsActivity activity;
	
	private final Bitmap bitmap;
	private final String url;
	
	public ImageEditorLauncher(BaseWallpaperSettingsActivity activity, Bitmap bitmap,
			String url) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.url = url;
	}

	@Override
	public final void run() {
		int dialogImageTitle = BaseWallpaperSettingsActivity.getEditorTitleId(activity);
		// A non-positive id means no title was set. The default is then looked up by resource name
		// in the app package.
		if (dialogImageTitle <= 0) {
			// Use a default.
			dialogImageTitle = activity.context.getResources().getIdentifier("dialog_image_editor_title", "string", activity.context.getPackageName());
		}
		
		// Brings up an image editor to crop the source image. The result
		// is handled once the editor is dismissed.
		final DialogImageEditor editor = new DialogImageEditor(activity.context);
		editor.setAspectRatio(BaseWallpaperSettingsActivity.getAspectRatio(activity));
		editor.setTitle(dialogImageTitle);
		editor.setMinScale(BaseWallpaperSettingsActivity.getMinScale(activity));
		// The bitmap may be null when decoding failed earlier.
		editor.setBitmap(this.bitmap);
		
		// The listener is set before show, so every way of closing the dialog reaches it.
		editor.setOnDismissListener(new ImageEditorDismissListener(this, editor, this.url));
		editor.show();
	}
}
