/*
 * Reads every urldb row into a list of maps keyed "name", "status" and "created", ordered newest
 * first, and gives that list to MessagesListAdapter to draw each row with the mylistitemdone
 * layout. The cursor and database are both closed before the adapter is set, so rows are read
 * once, when the activity is created.
 */
package com.web.createword;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every conversion in urldb, newest first.
 */
public class Listing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing);
		ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
		// id is AUTOINCREMENT, so sorting by id descending puts the latest conversion first;
		// getString(0), getInt(1) and getString(2) below follow this SELECT's column order.
		Cursor c = db.rawQuery("SELECT name, status, created FROM urldb ORDER BY id DESC", null);
		while (c.moveToNext()) {
			HashMap<String, Object> record = new HashMap<String, Object>();
			record.put("name", c.getString(0));
			// An Integer, which MessagesListAdapter.getItemViewType compares with equals(0).
			record.put("status", c.getInt(1));
			record.put("created", c.getString(2));
			records.add(record);
		}
		// The cursor is closed before the database it came from, and the adapter only holds the
		// copied maps.
		c.close();
		db.close();
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new MessagesListAdapter(this, R.layout.mylistitemdone, records));
	}
}
