package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import valrarix._engine30.PreferenceCustomImage;
import valrarix._engine30.SysLog;
import valrarix._engine30.TextureManager;

/**
 * Runs off the UI thread: decodes a picked image URI, then hands it to the crop editor (when the
 * preference has an aspect ratio) or caches it as it is, and closes the preference's progress dialog.
 */
public final class UriImageLoadTask implements Runnable {
	private final PreferenceCustomImage image;
	private final Uri uri;
	private final Context context;
	private final String file;
	
	public UriImageLoadTask(PreferenceCustomImage image, Uri uri, Context context, String file) {
		this.image = image;
		this.uri = uri;
		this.context = context;
		this.file = file;
	}
	
	@Override
	public final void run() {
		Bitmap bitmap = null;
		try {
			bitmap = "content".equals(uri.getScheme()) ? TextureManager.decodeContentUri(context, uri)
					: TextureManager.decodeUri(uri);
		} catch (Exception e) {
			SysLog.logError("ERROR: Problem loading image " + uri);
		}
		
		if (image.getAspectRatio() > 0.0f) {
			PreferenceCustomImage.applyBitmap(image, file, bitmap);
		} else if (bitmap != null) {
			final Bitmap picked = bitmap;
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PreferenceCustomImage.applyImage(image, file, new ImageProcessor() {
						@Override
						public void process() {
							TextureManager.copyBitmapToCache(context, picked, file);
						}
					});
				}
			});
		}
		
		ProgressDialog progress = image.progressDialog;
		if (progress != null)
			progress.dismiss();
	}
}
