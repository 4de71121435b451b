package com.web.createword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Takes (download_url, file_name, uniid), saves the file in the app's external files directory,
 * marks the uniid's urldb row 2 with its path, or 1 when the download fails, and tells the
 * context, which must implement UpdateList.
 */
public class DownloadFileAsync extends AsyncTask<String, Void, Boolean> {

	Context con;
	String uniid;

	public DownloadFileAsync(Context context) {
		con = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// This is kept in a field for onPostExecute, which parses it as an int, so a uniid that is
		// not all digits throws there.
		uniid = params[2];
		File file = new File(con.getExternalFilesDir(null), params[1]);
		boolean saved = false;
		try (InputStream in = new URL(params[0]).openStream()) {
			// REPLACE_EXISTING lets a file of the same name be saved again over the old one.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row is updated whether or not the copy worked, so a matching row never stays at
		// status 0 after this.
		SQLiteDatabase db = new DatabaseHelper(con).getWritableDatabase();
		db.execSQL("UPDATE urldb SET status=?, downloaded_path=? WHERE uniid=?", new Object[] {
				saved ? 2 : 1, saved ? file.getAbsolutePath() : "", uniid });
		db.close();
		return saved;
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		Toast.makeText(con.getApplicationContext(),
				saved ? "Download Completed!" : "Download Failed!",
				Toast.LENGTH_LONG).show();
		((UpdateList) con).UpdateMyList(Integer.parseInt(uniid));
	}
}
