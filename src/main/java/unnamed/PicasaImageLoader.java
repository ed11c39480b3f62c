/*
 * Runs once an image is picked: content URIs whose host contains both gallery3d and android go
 * through the content routines, other URIs through the plain URI routines. With a positive aspect
 * ratio the decoded bitmap, or null when decoding failed, goes to the editor; otherwise a cache
 * task copies the image unchanged. An exception is logged, and afterwards the progress dialog, if
 * any, is dismissed and cleared.
 */
package unnamed;

import android.graphics.Bitmap;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.SysLog;
import valrarix._engine30.TextureManager;

/**
 * Loads the image selected in the settings activity. With a positive aspect
 * ratio the decoded bitmap is handed on for editing; otherwise a task that
 * copies the image into the texture cache is handed on.
 */
public final class PicasaImageLoader implements Runnable {
	BaseWallpaperSettingsActivity activity;
	
	private final String imageUrl;
	
	public PicasaImageLoader(BaseWallpaperSettingsActivity activity, String imageUrl) {
		this.activity = activity;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		try {			
			final String host = BaseWallpaperSettingsActivity.getImageUri(activity).getHost();
			
			// Content served by the gallery3d provider.
			if (BaseWallpaperSettingsActivity.getImageUri(activity).getScheme().contentEquals("content") &&
					(host.contains("gallery3d") && host.contains("android"))) {
				if (BaseWallpaperSettingsActivity.getAspectRatio(activity) > 0) {
					Bitmap nullableResult = null;
					
					try {
						// A decode exception turns into null rather than ending the load, so
						// editImage is still called.
						nullableResult = TextureManager.decodeContentUri(activity.context, BaseWallpaperSettingsActivity.getImageUri(activity));
					} catch(Exception e) {
						nullableResult = null;
					}
					
					BaseWallpaperSettingsActivity.editImage(activity, imageUrl, nullableResult);
				} else {
					BaseWallpaperSettingsActivity.runCacheTask(activity, imageUrl, new PicasaUrlTextureTask(this, imageUrl));
				}
			} else {
				if (BaseWallpaperSettingsActivity.getAspectRatio(activity) > 0) {
					Bitmap nullableResult = null;
					
					try {
						nullableResult = TextureManager.decodeUri(BaseWallpaperSettingsActivity.getImageUri(activity));
					} catch (Exception e) {
						nullableResult = null;
					}
					
					BaseWallpaperSettingsActivity.editImage(activity, imageUrl, nullableResult);
				} else {
					BaseWallpaperSettingsActivity.runCacheTask(activity, imageUrl, new PicasaBitmapTextureTask(this, imageUrl));
				}
			}
	} catch (Exception e) {
		SysLog.logError("ERROR: Problem getting Picasa image result!");			
		e.printStackTrace();
	}
	
	// Sits after the try block so the dialog closes whether loading succeeded or threw an
	// exception; the field is cleared so later checks see no dialog.
	if (activity.progressDialog != null) {
		activity.progressDialog.dismiss();
		activity.progressDialog = null;
	}
  }
}
