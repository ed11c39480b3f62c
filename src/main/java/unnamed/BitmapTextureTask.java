/*
 * Holds an edited bitmap and its cache key; when the cache task runs onLoaded, the bitmap is
 * copied into the texture cache under that key.
 */
package unnamed;

import android.graphics.Bitmap;

import valrarix._engine30.TextureManager;

/**
 * A local class to hand a bitmap to the texture manager's cache.
 */
final class BitmapTextureTask implements ImageCacheTask {
	private ImageEditorDismissListener dismissListener;
	
	private final Bitmap bitmap;
	private final String url;
	
	BitmapTextureTask(ImageEditorDismissListener dismissListener, Bitmap bitmap, String url) {
		this.dismissListener = dismissListener;
		this.bitmap = bitmap;
		this.url = url;
	}
	
	@Override
	public final void onLoaded() {
		// The context is reached through the dismiss listener's launcher and its activity.
		TextureManager.copyBitmapToCache(dismissListener.launcher.activity.context, this.bitmap,
				this.url);
	}
}
