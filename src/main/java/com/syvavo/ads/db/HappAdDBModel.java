package com.syvavo.ads.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table models: one connection to happ_ads_master.db, shared by every model and
 * thread. It stays open for the life of the process, so closeDatabase leaves it open; SQLite
 * serialises the statements on it.
 */
public abstract class HappAdDBModel {

	protected static SQLiteDatabase database;

	protected HappAdDBModel(Context ctx) {
	}

	/** Creates or upgrades the database. */
	public static void initDatabase(Context ctx) {
		openDatabase(ctx);
	}

	protected static synchronized void openDatabase(Context ctx) {
		if (database == null || !database.isOpen()) {
			database = new HappAdSqliteOpenHelper(ctx.getApplicationContext()).getWritableDatabase();
		}
	}

	protected static void closeDatabase() {
	}
}
