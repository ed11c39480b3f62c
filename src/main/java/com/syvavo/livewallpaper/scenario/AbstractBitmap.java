package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Abstract Bitmap
 * Base class for creating bitmaps
 */
public abstract class AbstractBitmap {
	protected String path; // Path of the image
	private Bitmap bitmap; // Image
	/**
	 * Shared by every subclass instance and built lazily on the first getDecodeOptions call, so
	 * changing it affects all later default decodes.
	 */
	public static BitmapFactory.Options defaultOptions = null;

	protected AbstractBitmap() {
		path = "";
		bitmap = null;
	}
	
	/**
	 * Get bitmap image
	 *
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Sets bitmap image
	 * 
	 * @param bitmap Image to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Get image options
	 * 
	 * @return BitmapFactory.Options decode options
	 */
	protected BitmapFactory.Options getDecodeOptions() {
		if (defaultOptions == null) {
			defaultOptions = new BitmapFactory.Options();
			// Keeps images at their stored pixel size instead of scaling by screen density, and
			// decodes with full alpha.
			defaultOptions.inScaled = false;
			defaultOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}
		return defaultOptions;
	}

	/**
	 * Load bitmap file
	 *
	 * @param c
	 * @return Bitmap
	 */
	public abstract Bitmap loadBitmap(Context c);
	public abstract Bitmap loadBitmap(Context c, BitmapFactory.Options opts);
	
	/**
	 * Destroy bitmap
	 * Free bitmap resources
	 */
	public void recycle() {
		// Guards against recycling twice; the reference is cleared so getBitmap returns null
		// afterwards.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Get image sample size
	 *
	 * @param context
	 * @return int
	 */
	public int getSampleSize(Context context) {
		return 0;
	}
	
	/**
	 * The drawable resource of the image, 0 when it is not a drawable
	 */
	public int getResourceId() {
		return 0;
	}

	/**
	 * Gets path image
	 * 
	 * @return String path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Set path image
	 * 
	 * @param path Path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
}
