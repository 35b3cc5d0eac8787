/*
 * Keeps each viewed station as a name and line row in a private SQLite database. Call open before
 * add or close, since both use the static handle it sets.
 */
package com.solvano.subwayinfo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The stations the user has looked at, kept in the app's private storage.
 */
public class StationCache {

	private static SQLiteDatabase database;

	public static void open(Context context) {
		database = context.openOrCreateDatabase("station_cache.db", Context.MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS viewed (name TEXT, line TEXT, PRIMARY KEY (name, line))");
	}

	public static void add(String name, String line) {
		// The name and line key with INSERT OR REPLACE keeps one row per station however often it
		// is viewed.
		database.execSQL("INSERT OR REPLACE INTO viewed (name, line) VALUES (?, ?)", new Object[] { name, line });
	}

	public static void close() {
		database.close();
	}
}
