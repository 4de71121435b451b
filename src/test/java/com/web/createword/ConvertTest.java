/*
 * Runs MainActivity against a local DocServer and a small local web site. convert() types a URL
 * into etUrl and clicks Convert. waitFor() then polls urldb or the latest toast while running the
 * main looper. The first test converts two pages and reads back the .docx files. The second covers
 * each failure path: a malformed URL, an unreadable page, a locked database and a failed download.
 */
package com.web.createword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import docserver.DocServer;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

	/**
	 * Base URL of the local site, ending in "/", so pages + "FirstPage" serves a page titled
	 * FirstPage.
	 */
	static String pages;

	/** The conversion server's stand-in, and a site on this machine whose page at /NAME is titled NAME. */
	@BeforeClass
	public static void startServers() throws Exception {
		DocServer.start();
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		site.createContext("/", ex -> {
			// The path "/FirstPage" loses its leading slash and becomes the title "FirstPage".
			String name = ex.getRequestURI().getPath().substring(1);
			byte[] body = ("<html><head><title>" + name + "</title></head><body><p>Text of " + name
					+ "</p></body></html>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		site.start();
		pages = "http://localhost:" + site.getAddress().getPort() + "/";
	}

	@Test
	public void convertsEachPageToAWordFileNamedAfterItsTitle() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
		String[] titles = { "FirstPage", "SecondPage" };
		for (int i = 0; i < titles.length; i++) {
			convert(activity, pages + titles[i]);
			// Copied into a new local on each pass because the lambda needs an effectively final
			// value. The loop waits until i + 1 rows are completed before converting the next
			// page.
			long converted = i + 1;
			waitFor(() -> DatabaseUtils.queryNumEntries(db, "urldb", "status=2") == converted);
		}
		// Exactly two rows shows that each conversion added one row and no failed or duplicate
		// rows remain.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "urldb"));
		for (String title : titles) {
			File file = new File(activity.getExternalFilesDir(null), title + ".docx");
			try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(file)))) {
				// Expects two paragraphs, the page title and then its body text, each followed by
				// a newline.
				assertEquals(title + "\nText of " + title + "\n", word.getText());
			}
		}
	}

	@Test
	public void badUrlsAndUnreadablePagesAddNoRow() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		convert(activity, "not a url");
		assertEquals("Enter valid Url!", ShadowToast.getTextOfLatestToast());
		// A rejected URL stays in the field.
		assertEquals("not a url", activity.etUrl.getText().toString());

		// No server is expected on port 1, so DocServer's fetch fails and its reason comes back
		// prefixed "Could not read the page: ".
		convert(activity, "http://localhost:1/gone");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Could not read the page: "));
		SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "urldb"));

		// A conversion whose row can't be written, here while another writer holds the database,
		// reports a failure.
		db.beginTransaction();
		convert(activity, pages + "Busy");
		waitFor(() -> "Unable to process request".equals(ShadowToast.getTextOfLatestToast()));
		// Ending without setTransactionSuccessful rolls the transaction back and releases the
		// lock.
		db.endTransaction();

		// A download that fails marks its row 1.
		db.execSQL("INSERT INTO urldb (status,type,uniid,name,downloaded_path) VALUES (0,'word','7','x.docx','')");
		// The uniid "7" matches the row just inserted and must be numeric, since onPostExecute
		// parses it with Integer.parseInt.
		new DownloadFileAsync(activity).execute("http://localhost:1/x.docx", "x.docx", "7");
		waitFor(() -> "Download Failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "urldb", "status=1"));
	}

	private static void convert(MainActivity activity, String url) {
		activity.etUrl.setText(url);
		activity.findViewById(R.id.btnConvert).performClick();
	}

	/**
	 * Tries up to 300 times, 50 ms apart, so it waits about 15 s at most. Idling the main looper
	 * runs posted work such as onPostExecute and its toasts. The final assert fails the test if
	 * the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
