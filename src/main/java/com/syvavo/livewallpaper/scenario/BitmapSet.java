package com.syvavo.livewallpaper.scenario;

import android.content.Context;

import com.syvavo.livewallpaper.configuration.ConfigurationTexture;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.util.ArrayList;

/**
 * The bitmaps of one texture set of a layer. A name is the app's drawable of that name when there
 * is one, else the downloaded bitmap/name.png or bitmap/name.jpg.
 */
public class BitmapSet {
	private final String name;
	private final ArrayList<AbstractBitmap> bitmaps = new ArrayList<AbstractBitmap>();

	public BitmapSet(Context context, ConfigurationTexture texture) {
		name = texture.getName();
		for (String bitmap : texture.selectTextures(texture.getTextureNames(), texture.getCount())) {
			DrawableBitmap drawable = new DrawableBitmap(context, bitmap);
			if (drawable.getResourceId() != 0) {
				bitmaps.add(drawable);
			} else {
				String file = FileUtils.bitmapFileExists(context, bitmap + ".jpg") ? bitmap + ".jpg" : bitmap + ".png";
				bitmaps.add(new ExternalBitmap(FileUtils.getBitmapFilePath(context, file)));
			}
		}
	}

	public String getName() {
		return name;
	}

	public AbstractBitmap getBitmap(int index) {
		return bitmaps.get(index);
	}

	public int getCount() {
		return bitmaps.size();
	}

	public ArrayList<AbstractBitmap> getBitmaps() {
		return bitmaps;
	}

	/** Recycles every bitmap the set has loaded. */
	public void recycle(Context context) {
		for (AbstractBitmap bitmap : bitmaps) bitmap.recycle();
	}
}
