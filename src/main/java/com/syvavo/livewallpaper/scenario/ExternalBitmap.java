package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A bitmap file, such as a downloaded texture under external files' bitmap/. A missing or
 * unreadable file gives null.
 */
public class ExternalBitmap extends AbstractBitmap {

	public ExternalBitmap(String path) {
		this.path = path;
	}

	@Override
	public Bitmap loadBitmap(Context c) {
		return loadBitmap(c, getDecodeOptions());
	}

	@Override
	public Bitmap loadBitmap(Context c, BitmapFactory.Options opts) {
		if (getBitmap() == null || getBitmap().isRecycled()) {
			setBitmap(new File(path).isFile() ? BitmapFactory.decodeFile(path, opts) : null);
		}
		return getBitmap();
	}
}
