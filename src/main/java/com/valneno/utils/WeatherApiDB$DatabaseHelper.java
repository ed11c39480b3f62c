package com.valneno.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the weather database of {@link WeatherApiDB} and creates its table.
 */
class WeatherApiDB$DatabaseHelper extends SQLiteOpenHelper {

    WeatherApiDB$DatabaseHelper(Context context) {
        super(context, WeatherApiDB.DATABASE_NAME, null, WeatherApiDB.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WeatherApiDB.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
