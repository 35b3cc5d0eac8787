package com.solvano.subwayinfo.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvano.subwayinfo.StoragePaths;

/**
 * The station database that MainSubwayinfoActivity.copyDatabaseFromAssets copies to external storage.
 */
public class StationDatabase {

	private static SQLiteDatabase database;

	public static void open() {
		// Opens the copied file read-only; opening fails if the copy is missing.
		database = SQLiteDatabase.openDatabase(StoragePaths.externalStorageDir
				+ "/Android/data/com.androidside.subway/databases/subway.db", null, SQLiteDatabase.OPEN_READONLY);
	}

	public static void close() {
		database.close();
	}

	/**
	 * Stations whose name contains query: column 0 the line, column 1 the name.
	 */
	public static Cursor search(String query) {
		// The query is bound as a parameter, but % and _ inside it still act as LIKE wildcards.
		return database.rawQuery("SELECT line, name FROM station WHERE name LIKE ?",
				new String[] { "%" + query + "%" });
	}

	/**
	 * Stations on line whose name starts with name: name, line, code, previous station, next
	 * station, first train, exits, timetable.
	 */
	public static Cursor query(String name, String line) {
		// This is a prefix match, so a short name can return several rows.
		return database.rawQuery("SELECT name, line, code, prev, next, first_train, exits, times FROM station"
				+ " WHERE name LIKE ? AND line = ?", new String[] { name + "%", line });
	}
}
