package com.web.createword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds urldb, one row per conversion: status 0 while processing, 1 when the download failed, 2
 * once the file is saved at downloaded_path.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "createword.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// uniid is UNIQUE, so a second row with the same uniid cannot be inserted. created is
		// local time as 'YYYY-MM-DD HH:MM:SS', which is 19 characters.
		db.execSQL("CREATE TABLE urldb (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER,"
				+ " type TEXT, uniid TEXT UNIQUE, name TEXT, downloaded_path TEXT,"
				+ " created TEXT DEFAULT (datetime('now','localtime')))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
