package unnamed;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.TextureManager;

/**
 * A simple task that copies the selected content image into the
 * texture cache under the given key.
 */
final class PicasaUrlTextureTask implements ImageCacheTask {
	private PicasaImageLoader loader;
	private final String url;
	
	PicasaUrlTextureTask(PicasaImageLoader loader, String url) {
		this.loader = loader;
		this.url = url;
	}
	
	@Override
	public final void onLoaded() {
		// The image URI is read from the activity when the task runs, not when it is built.
		TextureManager.copyContentToCache(loader.activity.context, BaseWallpaperSettingsActivity.getImageUri(loader.activity),
				this.url);
	}
}
