/*
 * Stores fetched weather XML in a single SQLite table, each row with its write time in
 * milliseconds. open must be called before any other method, because it creates the helper they
 * all use, and close releases it.
 */
package com.valneno.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WeatherApiDB {
    static final String DATABASE_NAME = "weather";
    private static final String TABLE_NAME = "weather_xml";
    static final int DATABASE_VERSION = 1;
    /**
     * AUTOINCREMENT starts _id at 1, so the first inserted row is the one updateXml targets.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE weather_xml (_id INTEGER PRIMARY KEY " +
            "AUTOINCREMENT,xml TEXT, timestamp LONG);";
    private Context context;
    private WeatherApiDB$DatabaseHelper dbHelper;

    public WeatherApiDB(Context context) {
        this.context = context;
    }

    public WeatherApiDB open() {
        dbHelper = new WeatherApiDB$DatabaseHelper(context);
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insertXml(String xml) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("xml", xml);
        initialValues.put("timestamp", System.currentTimeMillis());

        db.insert(TABLE_NAME, null, initialValues);
        // The database is closed after each write; the next call reopens it through the helper.
        db.close();
    }

    public Cursor getXmlCursor() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Returns every row in no set order; the cursor stays tied to the open database, so the
        // caller must close it.
        return db.query(TABLE_NAME, new String[]{"xml", "timestamp"}, null, null, null, null, null);
    }

    public void updateXml(String xml) {
        ContentValues values = new ContentValues();
        values.put("xml", xml);
        values.put("timestamp", System.currentTimeMillis());

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Only the row with _id 1 is changed; if that row does not exist, nothing is updated and
        // no row is added.
        db.update(TABLE_NAME, values, "_id=?", new String[]{"1"});
        db.close();
    }
}
