package com.syvavo.livewallpaper.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.syvavo.livewallpaper.scenario.AbstractBitmap;
import com.syvavo.livewallpaper.scenario.DrawableBitmap;
import com.syvavo.livewallpaper.scenario.ExternalBitmap;

/**
 * Loads a plane's picture by its path, from where the picture comes from: the app's drawables
 * (the path is the drawable's name) or a file (the path is the file's).
 */
public class ImageLoader {
	public static final int SOURCE_DRAWABLE = 0;
	public static final int SOURCE_FILE = 1;
	private final Context context;
	private int source = SOURCE_DRAWABLE;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** The source of a bitmap of a bitmap set */
	public static int sourceOf(AbstractBitmap bitmap) {
		return bitmap instanceof DrawableBitmap ? SOURCE_DRAWABLE : SOURCE_FILE;
	}

	public ImageLoader forSource(int source) {
		this.source = source;
		return this;
	}

	/** The decoded picture, null when there is none at that path. */
	public Bitmap loadBitmap(String path) {
		AbstractBitmap bitmap = source == SOURCE_DRAWABLE ? new DrawableBitmap(context, path) : new ExternalBitmap(path);
		return bitmap.loadBitmap(context);
	}
}
