/*
 * Fills urldb directly and opens Listing, either through MainActivity's downloads button or
 * directly. It then checks each row's file name, status text, icon and icon visibility against the
 * record it should show. The second test scrolls through 30 records to check that each visible row
 * shows its own record.
 */
package com.web.createword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

	/**
	 * Indexed by the status value: 0, 1 or 2.
	 */
	private static final String[] STATUS = { "Processing", "Failed", "Completed" };

	@Test
	public void downloadsIconListsEveryRecordNewestFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no rows in urldb the list has no children.
		assertEquals(0, openListing(main).getChildCount());

		insert(main, 3);
		ListView list = openListing(main);
		assertEquals(3, list.getChildCount());
		for (int status = 0; status < 3; status++) {
			// Record i has status i % 3 and is inserted i-th. Newest first, record 2 (status 2) is
			// child 0 and record 0 (status 0) is child 2.
			View row = list.getChildAt(2 - status);
			assertRow(row, "file" + status + ".docx", status);
			assertEquals(status == 0 ? R.drawable.pending : R.drawable.done,
					shadowOf(((ImageView) row.findViewById(R.id.done)).getDrawable()).getCreatedFromResId());
			// datetime('now','localtime') gives "YYYY-MM-DD HH:MM:SS", which is 19 characters.
			assertEquals(19, text(row, R.id.txtListItemDate).length());
		}
	}

	@Test
	public void scrolledRowsShowTheirOwnRecords() {
		// Built without setup only to supply a context for insert().
		Activity activity = Robolectric.buildActivity(Listing.class).get();
		insert(activity, 30);
		ListView list = Robolectric.buildActivity(Listing.class).setup().get().findViewById(R.id.list);
		// Jumping to 15 and then to 29 scrolls the list so its row views get reused for other
		// records.
		for (int position : new int[] { 15, 29 }) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(29, list.getLastVisiblePosition());
		for (int i = 0; i < list.getChildCount(); i++) {
			// Position p holds record 29 - p. For example, position 29 shows file0.docx with
			// status 0.
			int record = 29 - (list.getFirstVisiblePosition() + i);
			assertRow(list.getChildAt(i), "file" + record + ".docx", record % 3);
		}
	}

	private static ListView openListing(MainActivity main) {
		main.findViewById(R.id.downloads).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Listing.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Listing.class, intent).setup().get().findViewById(R.id.list);
	}

	private static void insert(Activity activity, int count) {
		SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
		// Record i gets status i % 3, uniid i and name "file" + i + ".docx".
		for (int i = 0; i < count; i++)
			db.execSQL("INSERT INTO urldb (status,type,uniid,name,downloaded_path) VALUES (?,'word',?,?,'')",
					new Object[] { i % 3, i, "file" + i + ".docx" });
		db.close();
	}

	private static void assertRow(View row, String name, int status) {
		assertEquals(name, text(row, R.id.txtListItemFileName));
		assertEquals(STATUS[status], text(row, R.id.txtListItemStatus));
		// Only a failed record (status 1) hides its icon.
		assertEquals(status == 1 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.done).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
