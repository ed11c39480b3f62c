package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a context whose assets are the files that a test gives, and zips to put there. */
public class TestAssets {
	/** Name, content, name, content...: the assets of the context. */
	public static Context context(Object... files) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = File.createTempFile("assets", ".apk", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(zip("assets/", files));
		}
		final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		return new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	/** A zip of the entries name, content (byte[] or String), name, content... in that order; a name ending with / is a folder. */
	public static byte[] zip(String prefix, Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(prefix + entries[i]));
				zip.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
