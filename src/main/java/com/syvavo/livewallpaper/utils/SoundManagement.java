/*
 * Installs a raw sound resource as the default ringtone, notification or alarm. installSound
 * copies the resource into the matching public external directory through FileUtils, named by
 * title-casing the resource entry name. It then finds or inserts the file's MediaStore row and
 * passes that row's content URI to RingtoneManager. The three setAs methods only choose the type.
 * playSound plays a resource once, and its completion listener releases the player.
 */
package com.syvavo.livewallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

public class SoundManagement {

	public static final String PREFS_NAME = "MyPrefsFile";
	private static Uri alarmUri;
	private static Uri notificationUri;
	private static Uri ringtoneUri;

	public static void setAsRingtone(final Context context, final int resId) {
		installSound(context, RingtoneManager.TYPE_RINGTONE, resId);
	}

	public static void setAsAlarm(final Context context, final int resId) {
		installSound(context, RingtoneManager.TYPE_ALARM, resId);
	}

	public static void setAsNotification(final Context context, final int resId) {
		installSound(context, RingtoneManager.TYPE_NOTIFICATION, resId);
	}

	private void playSound(final Context context, final int resId) {
		try {
			final MediaPlayer soundPlayer = MediaPlayer.create(context, resId);
			soundPlayer.start();
			soundPlayer.setOnCompletionListener(new SoundManagementCompletionListener(
					this));
		} catch (final Exception ex) {
			return;
		}
	}

	public static void installSound(final Context context, final int Type,
			final int resId) {
		final Resources res = context.getResources();
		final InputStream in = res.openRawResource(resId);
		String name = "";
		final String resname = context.getResources().getResourceEntryName(
				resId);

		// Underscores become spaces, then words are capitalized, e.g. "my_tone" gives "My Tone".
		name = toTitleCase(resname.replace("_", " "));

		final ContentValues values = new ContentValues();
		File file;
		if (Type == RingtoneManager.TYPE_RINGTONE) {
			file = FileUtils.copyToExternalDirectory(context, in, name,
					Environment.DIRECTORY_RINGTONES);
			values.put(
					MediaStore.Audio.Media.IS_RINGTONE,
					Boolean.valueOf(true));
		} else if (Type == RingtoneManager.TYPE_NOTIFICATION) {
			file = FileUtils.copyToExternalDirectory(context, in, name,
					Environment.DIRECTORY_NOTIFICATIONS);
			values.put(
					MediaStore.Audio.Media.IS_NOTIFICATION,
					Boolean.valueOf(true));
		} else {
			// Any other type returns before a file is copied.
			if (Type != RingtoneManager.TYPE_ALARM) {
				return;
			}
			file = FileUtils.copyToExternalDirectory(context, in, name,
					Environment.DIRECTORY_ALARMS);
			values.put(MediaStore.Audio.Media.IS_ALARM,
					Boolean.valueOf(true));
		}
		// A failed copy leaves nothing to register or set as default.
		if (file == null) {
			return;
		}
		values.put(MediaStore.MediaColumns.DATA,
				file.getAbsolutePath());
		System.out.println("Proffesional Greevers: " + name);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.SIZE,
				Long.valueOf(file.length()));
		// The MIME type is always audio/mp3, whatever the resource holds.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// The audio table URI is chosen from the file path, internal or external storage.
		final Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(file.getAbsolutePath());
		Cursor cursor = null;
		boolean insertNew = false;
		Uri newUri;
		boolean deleteFirst = false;
		int id = -1;
		// Look for existing media store rows for this file: none or several
		// mean a new row is inserted, exactly one is reused
		try {
			cursor = context.getContentResolver().query(uri, null,
					"_data=?",
					new String[] { file.getAbsolutePath() }, null);
			final int count = cursor.getCount();
			if (count <= 0) {
				insertNew = true;
			} else if (count > 1) {
				// Several rows for one path are all deleted below and replaced by one fresh row.
				insertNew = true;
				deleteFirst = true;
			} else if (count == 1) {
				// With exactly one row its id is reused and the values are not written again. The
				// URI becomes the table URI plus the id, e.g. ".../media/42".
				final int colIndexId = cursor.getColumnIndex("_id");
				if (cursor.moveToFirst()) {
					id = cursor.getInt(colIndexId);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (deleteFirst) {
			deleteFromMediaStore(context, file.getAbsolutePath(), uri);
		}
		if (insertNew) {
			newUri = context.getContentResolver().insert(uri, values);
		} else {
			final Uri.Builder builder = uri.buildUpon();
			builder.appendPath(String.valueOf(id));
			newUri = builder.build();
		}
		// The type constant chooses which default sound (ringtone, notification or alarm) the URI
		// replaces.
		RingtoneManager.setActualDefaultRingtoneUri(context, Type, newUri);
	}

	/**
	 * Lowercases the text, then uppercases the first letter of each word. Whitespace, '.' and '\''
	 * start a new word, e.g. "o'neil song" gives "O'Neil Song". Leading non-letters do not count,
	 * so "2nd" gives "2Nd".
	 */
	public static String toTitleCase(final String str) {
		final char[] arr = str.toLowerCase().toCharArray();
		boolean wordCapitalized = false;
		for (int i = 0; i < arr.length; ++i) {
			if (!wordCapitalized && Character.isLetter(arr[i])) {
				arr[i] = Character.toUpperCase(arr[i]);
				wordCapitalized = true;
			} else if (Character.isWhitespace(arr[i]) || arr[i] == '.'
					|| arr[i] == '\'') {
				wordCapitalized = false;
			}
		}
		return new String(arr);
	}

	/**
	 * Returns the number of rows deleted whose _data column equals filePath.
	 */
	public static int deleteFromMediaStore(final Context context,
			final String filePath, final Uri targetUri) {
		return context.getContentResolver().delete(targetUri, "_data=?",
				new String[] { filePath });
	}
}
