package unnamed;

import android.content.Context;

import valrarix._engine30.PreferenceCustomImage;
import valrarix._engine30.TextureManager;

/**
 * Copies a picked image file, scaled to fit, into the texture cache under the preference's file name.
 */
public final class FileImageProcessor implements ImageProcessor {
	private final Context context;
	private final String path;
	private final String file;
	
	public FileImageProcessor(PreferenceCustomImage image, Context context, String path, String file) {
		this.context = context;
		this.path = path;
		this.file = file;
	}
	
	@Override
	public final void process() {
		TextureManager.copyImageToCache(context, path, file);
	}
}
