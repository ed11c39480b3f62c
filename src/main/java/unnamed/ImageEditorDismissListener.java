package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.DialogImageEditor;

/**
 * Runs when the image editor closes, and caches the cropped result under the url.
 */
final class ImageEditorDismissListener implements DialogInterface.OnDismissListener {
	ImageEditorLauncher launcher;
	
	private final DialogImageEditor editor;
	private final String url;
	
	ImageEditorDismissListener(ImageEditorLauncher launcher, DialogImageEditor editor, String url) {
		this.launcher = launcher;
		this.editor = editor;
		this.url = url;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		final Bitmap nullableBitmap = editor.getResultBitmap();
		// The result is read first because the source bitmap, when decoding gave one, is recycled on
		// every close, whether saved or cancelled.
		if (editor.getBitmap() != null)
			editor.getBitmap().recycle();
		editor.setBitmap(null);
		
		// A null result, as after cancel, caches nothing.
		if (nullableBitmap != null) {
			BaseWallpaperSettingsActivity.runCacheTask(launcher.activity, url, new BitmapTextureTask(this,
					nullableBitmap, this.url));
		}
	}
}
