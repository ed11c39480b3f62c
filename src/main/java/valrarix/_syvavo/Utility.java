package valrarix._syvavo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Installs sounds as ringtones: a sound is copied into the public "ringtones" folder, where the
 * ringtone picker looks for it, and listed in the media store; setting it makes it the phone's
 * default ringtone.
 */
public final class Utility {
	private Utility() {
	}

	public static File getRingtonesDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Copies the stream (which is closed) to the ringtones folder under the file name and lists it
	 * as a ringtone with the title, and the album and artist when given. Returns its media store
	 * uri, null when it could not be installed.
	 */
	public static Uri installRingtone(Context context, String fileName, FileInputStream in, String title, String album) {
		File directory = getRingtonesDirectory();
		File file = new File(directory, fileName);
		try {
			directory.mkdirs();
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
			} catch (Exception e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		return register(context, file, title, album);
	}

	/**
	 * Installs the sound, then makes it the default ringtone. A message that is not null is shown
	 * when that succeeds or fails.
	 */
	public static void installAndSetRingtone(Context context, String fileName, FileInputStream in, String title, String successMessage, String errorMessage) {
		Uri uri = installRingtone(context, fileName, in, title, null);
		show(context, setDefault(context, uri) ? successMessage : errorMessage);
	}

	/**
	 * Makes the installed sound of that file name the default ringtone and shows the success or
	 * the error message.
	 */
	public static void setRingtone(Context context, String fileName, String successMessage, String errorMessage) {
		File file = new File(getRingtonesDirectory(), fileName);
		Uri uri = file.exists() ? register(context, file, fileName.replaceFirst("\\.mp3$", ""), null) : null;
		show(context, setDefault(context, uri) ? successMessage : errorMessage);
	}

	/** Lists the file in the media store as a ringtone, in place of an earlier listing. */
	private static Uri register(Context context, File file, String title, String album) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		if (album != null) {
			values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, album);
		}
		try {
			ContentResolver resolver = context.getContentResolver();
			Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
			return resolver.insert(table, values);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean setDefault(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
			// Android leaves the setting as it was for a sound whose type the media store does not know
			return uri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
		} catch (Exception e) {
			// Without the right to write system settings
			return false;
		}
	}

	private static void show(Context context, String message) {
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
