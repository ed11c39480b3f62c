package unnamed;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.TextureManager;

/**
 * A simple task that copies the selected image URI into the
 * texture cache under the given key.
 */
final class PicasaBitmapTextureTask implements ImageCacheTask {
	private PicasaImageLoader loader;
	
	private final String path;
	
	PicasaBitmapTextureTask(PicasaImageLoader loader, String path) {
		this.loader = loader;
		this.path = path;
	}
	
	@Override
	public final void onLoaded() {
		// The image URI is read from the activity when the task runs, not when it is built.
		TextureManager.copyUriToCache(loader.activity.context, BaseWallpaperSettingsActivity.getImageUri(loader.activity),
				this.path);
	}
}
