/*
 * Decodes a bitmap from the app's assets under textures/, choosing between an ldpi and a nodpi
 * folder by screen density. Folder listings are read once and cached in static lists shared by all
 * instances. Decoding uses the shared options from getDecodeOptions unless the caller passes its
 * own.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Asset Bitmap
 */
public class AssetBitmap extends AbstractBitmap {
	private String assetName = null;
	private Context context = null;
	protected static List ldpiFiles = null;
	protected static List nodpiFiles = null;

	public AssetBitmap(String assetName, Context context) {
		this.assetName = assetName;
		this.context = context;
	}

	/**
	 * Decode the asset image, using the ldpi variant on
	 * low density screens when one exists
	 *
	 * @param c
	 * @return Decoded image
	 */
	@Override
	public Bitmap loadBitmap(Context c) {
		if (this.getBitmap() == null || this.getBitmap().isRecycled()) {

			String path;
			int density = c.getResources().getDisplayMetrics().densityDpi;
			// DENSITY_LOW is 120 dpi, so a 120 dpi screen tries textures/ldpi/name first and falls
			// back to textures/nodpi/name when the ldpi listing lacks that name, while any denser
			// screen, such as 240 dpi, goes straight to nodpi.
			if (density <= DisplayMetrics.DENSITY_LOW) {

				path = "textures/ldpi/" + this.assetName;
				if (!isInLdpi(c, this.assetName)) {
					path = "textures/nodpi/" + this.assetName;
				}
			} else {
				path = "textures/nodpi/" + this.assetName;
			}

			// try-with-resources closes the asset stream whether decoding succeeds or throws; on
			// an IOException the method falls through and returns the current bitmap, which may be
			// null.
			try (InputStream in = c.getAssets().open(path)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, getDecodeOptions());
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this.getBitmap();
	}

	@Override
	public Bitmap loadBitmap(Context c, BitmapFactory.Options opts) {
		if (this.getBitmap() == null || this.getBitmap().isRecycled()) {

			String path;
			int density = c.getResources().getDisplayMetrics().densityDpi;
			if (density <= DisplayMetrics.DENSITY_LOW) {

				path = "textures/ldpi/" + this.assetName;
				if (!isInLdpi(c, this.assetName)) {
					path = "textures/nodpi/" + this.assetName;
				}
			} else {
				path = "textures/nodpi/" + this.assetName;
			}

			try (InputStream in = c.getAssets().open(path)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				// Stored on the instance, so later calls skip decoding while this bitmap stays
				// unrecycled.
				this.setBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this.getBitmap();
	}

	protected static boolean isInNodpi(Context context, String name) {
		if (nodpiFiles == null) {
			String[] names;
			try {
				names = context.getAssets().list("textures/nodpi");
				nodpiFiles = Arrays.asList(names);
			} catch (IOException e1) {
			}
		}
		return nodpiFiles.contains(name);
	}

	protected static boolean isInLdpi(Context context, String name) {
		// The folder is listed once per process and then cached; names must match the listed file
		// names exactly, including the extension.
		if (ldpiFiles == null) {
			String[] names;
			try {
				names = context.getAssets().list("textures/ldpi");
				ldpiFiles = Arrays.asList(names);
			} catch (IOException e1) {
			}
		}
		return ldpiFiles.contains(name);
	}
}
