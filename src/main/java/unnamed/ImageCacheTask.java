package unnamed;

/**
 * Work that writes a picked image into the texture cache; BaseWallpaperSettingsActivity.runCacheTask
 * runs it off the UI thread.
 */
public interface ImageCacheTask {
	void onLoaded();
}
