package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import valrarix._engine30.DialogImageEditor;
import valrarix._engine30.PreferenceCustomImage;
import valrarix._engine30.TextureManager;

/**
 * Runs on the UI thread: opens the crop editor on a picked bitmap. When the editor closes with a
 * result, the cropped picture is cached under the file name and applied to the preference.
 */
public final class ApplyBitmapTask implements Runnable, DialogInterface.OnDismissListener {
	private final PreferenceCustomImage image;
	private final Activity activity;
	private final Bitmap bitmap;
	private final String file;
	
	public ApplyBitmapTask(PreferenceCustomImage image, Activity activity, Bitmap bitmap, String file) {
		this.image = image;
		this.activity = activity;
		this.bitmap = bitmap;
		this.file = file;
	}
	
	@Override
	public final void run() {
		DialogImageEditor editor = new DialogImageEditor(activity);
		editor.setTitle(image.getDialogTitle());
		editor.setAspectRatio(image.getAspectRatio());
		if (image.getCropFrame() != null)
			editor.overlayView.frame = image.getCropFrame();
		editor.setBitmap(bitmap);
		editor.setOnDismissListener(this);
		image.editorDialog = editor;
		editor.show();
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		final Bitmap result = image.editorDialog.getResultBitmap();
		image.editorDialog = null;
		bitmap.recycle();
		if (result != null) {
			PreferenceCustomImage.applyImage(image, file, new ImageProcessor() {
				@Override
				public void process() {
					TextureManager.copyBitmapToCache(activity, result, file);
				}
			});
		}
	}
}
