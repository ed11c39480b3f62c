package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's downloaded and generated content under its external files directory: scenario/,
 * layer/, bitmap/ and obj/. A relative path is taken from that directory, an absolute one as it is.
 */
public class FileUtils {
	private static final String[] CONTENT_DIRS = { "scenario", "layer", "bitmap", "obj" };

	private static File file(Context context, String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(context.getExternalFilesDir(null), path);
	}

	public static boolean fileExists(Context context, String path) {
		return file(context, path).exists();
	}

	public static boolean createDirectory(Context context, String path) {
		return file(context, path).mkdirs();
	}

	public static boolean layerFileExists(Context context, String name) {
		return fileExists(context, "layer/" + name);
	}

	public static boolean bitmapFileExists(Context context, String name) {
		return fileExists(context, "bitmap/" + name);
	}

	public static byte[] readFile(Context context, String path) throws IOException {
		InputStream in = new FileInputStream(file(context, path));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeFile(Context context, String path, byte[] data) throws IOException {
		File file = file(context, path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the stream to subdirectory/name (subdirectory such as "bitmap/") and closes it. Returns
	 * the file, or null when it could not be written.
	 */
	public static File saveStreamToSubdirectory(Context context, InputStream in, String name, String subdirectory) {
		File file = new File(file(context, subdirectory), name);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			Log.e(FileUtils.class.getName(), "Could not write " + file, e);
			try { in.close(); } catch (IOException ignored) { }
			return null;
		}
		return file;
	}

	/** Copies the stream to the public directory of the given type (Environment.DIRECTORY_RINGTONES...). */
	public static File copyToExternalDirectory(Context context, InputStream in, String name, String type) {
		File file = new File(Environment.getExternalStoragePublicDirectory(type), name);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try { in.close(); } catch (IOException ignored) { }
			return null;
		}
		return file;
	}

	/** The names of the files in the directory; none when it is missing. */
	public static String[] listFiles(Context context, String directory) {
		String[] names = file(context, directory).list();
		return names == null ? new String[0] : names;
	}

	public static String getBitmapDirectory(Context context) {
		return file(context, "bitmap").getAbsolutePath();
	}

	public static String getObjectDirectory(Context context) {
		return file(context, "obj").getAbsolutePath();
	}

	public static String getScenarioFilePath(Context context, String name) {
		return file(context, "scenario/" + name).getAbsolutePath();
	}

	public static String getBitmapFilePath(Context context, String name) {
		return file(context, "bitmap/" + name).getAbsolutePath();
	}

	public static boolean deleteBitmapFile(Context context, String name) {
		return file(context, "bitmap/" + name).delete();
	}

	public static boolean deleteObjectFile(Context context, String name) {
		return file(context, "obj/" + name).delete();
	}

	/** Deletes the downloaded default scenario, so that the bundled one is used again. */
	public static boolean deleteScenarioWallpaper(Context context) {
		return file(context, "scenario/scenario_wallpaper.json").delete();
	}

	/** Deletes every downloaded scenario, layer, bitmap and model file. */
	public static void clearContent(Context context) {
		for (String dir : CONTENT_DIRS) {
			for (String name : listFiles(context, dir)) {
				file(context, dir + "/" + name).delete();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
	}
}
