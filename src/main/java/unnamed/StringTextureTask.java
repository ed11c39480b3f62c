package unnamed;

import valrarix._engine30.BaseWallpaperSettingsActivity;
import valrarix._engine30.TextureManager;

/**
 * A simple task that copies an image, given by a string,
 * into the texture cache.
 */
public final class StringTextureTask implements ImageCacheTask {
	private BaseWallpaperSettingsActivity activity;
	private final String url;
	private final String path;
	
	public StringTextureTask(BaseWallpaperSettingsActivity activity, String url, String path) {
		this.activity = activity;
		this.url = url;
		this.path = path;
	}
	
	@Override
	public final void onLoaded() {
		// The activity is used only for its context, read at the moment the task runs.
		TextureManager.copyImageToCache(activity.context, this.url, path);
	}
}
