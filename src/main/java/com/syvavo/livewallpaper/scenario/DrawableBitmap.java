package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A texture bundled with the app as a drawable, by resource name.
 */
public class DrawableBitmap extends AbstractBitmap {
	private final int resourceId;

	public DrawableBitmap(Context context, String name) {
		this.path = name;
		resourceId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + name, null, null);
	}

	/** The drawable's resource id, 0 when the app has none of that name */
	public int getResourceId() {
		return resourceId;
	}

	@Override
	public Bitmap loadBitmap(Context c) {
		return loadBitmap(c, getDecodeOptions());
	}

	@Override
	public Bitmap loadBitmap(Context c, BitmapFactory.Options opts) {
		if (getBitmap() == null || getBitmap().isRecycled()) {
			setBitmap(BitmapFactory.decodeResource(c.getResources(), resourceId, opts));
		}
		return getBitmap();
	}
}
