package com.syvavo.livewallpaper.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test helper: a content provider that holds rows in memory, in the order they were added. A
 * query answers the rows whose column equals the one argument of a "column=?" selection, or all
 * rows; an insert adds a row.
 */
public class RowsProvider extends ContentProvider {
	public final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
	private final String[] columns;

	private RowsProvider(String[] columns) {
		this.columns = columns;
	}

	public static RowsProvider register(String authority, String... columns) {
		RowsProvider provider = new RowsProvider(columns);
		ShadowContentResolver.registerProviderInternal(authority, provider);
		return provider;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : rows) {
			if (selection == null || row.getAsString(selection.substring(0, selection.indexOf('='))).equals(args[0])) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
