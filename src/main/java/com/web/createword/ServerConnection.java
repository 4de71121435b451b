/*
 * Sends a page conversion request as two form POSTs with the same fields and packs the outcome
 * into a six-slot String array. The first POST only has to return HTTP 200 with a readable body.
 * The second returns JSON, and on "success" a row for the new document is written to the local
 * urldb table. sendData stores the context that getDownloadUrl later uses for DatabaseHelper, and
 * every call blocks on the network.
 */
package com.web.createword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

	Context con;
	SQLiteDatabase myDatabase;
	int mycredits;

	/**
	 * Slots: 0 status, 1 empty, 2 failure text, 3 download link, 4 file name, 5 request id; if the
	 * first POST fails, slots 3 to 5 stay null.
	 */
	public String[] sendData(Context context, String dataUrl, String device_id,
			String webUrl) {
		con = context;
		Random r = new Random();
		// nextInt(99000) gives 0 to 98998, and "1000" is appended as text, so 42 becomes "421000";
		// the same id goes to the server and into the local row.
		String uniid = r.nextInt(99000) + "1000";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("auth", "android"));
		nameValuePairs.add(new BasicNameValuePair("device_id",
				device_id)); 															
		nameValuePairs.add(new BasicNameValuePair("webUrl", webUrl));
		nameValuePairs.add(new BasicNameValuePair("uniid", uniid));

		String[] resp_str = new String[6];

		String durl = "http://www.docserver.example/downoadpath.php";
		boolean connected = connect(dataUrl, context, nameValuePairs);
		if (connected) {
			Log.v("scn", "val true");
			resp_str = getDownloadUrl(durl, context, nameValuePairs, uniid);
		} else {
			Log.v("scn", "val false");
			resp_str[0] = "fail";
			resp_str[1] = "";
			resp_str[2] = "Unable to process request";
		}
		Log.v("resp msg server", "m: " + resp_str[0]);
		return resp_str;
	}

	/**
	 * Returns true only for HTTP 200 with a non-null entity whose body was read; the body is
	 * logged, not parsed, and any read or network error leaves false.
	 */
	private boolean connect(String url, Context context,
			List<? extends NameValuePair> nameValuePairs) {
		boolean connected = false;
		Log.v("scn", "listin1");
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(post);
			Log.v("scn", "listin2");

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				Log.v("scn", "listing4");
				if (entity != null) {
					Log.v("scn", "listing5");
					InputStream instream = entity.getContent();
					Log.v("scn", "listing6");
					try {
						Log.v("scn", "try");
						String resp = convertStreamToString(instream);
						Log.v("resp", resp);
						instream.close();
						connected = true;

					} catch (Exception ex) {

					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * Needs response_msg; on "success" also download_url and file_name, on "fail" reason_fail. A
	 * non-200 status, a null entity or an IO error yields "fail" with the generic message.
	 */
	private String[] getDownloadUrl(String url, Context context,
			List<? extends NameValuePair> nameValuePairs, String uniid) {
		Log.v("scn", "listin1");
		String[] resp_str = new String[6];
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(post);
			Log.v("scn", "listin2");

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				Log.v("scn", "listing4");

				if (entity != null) {
					Log.v("scn", "listing5");
					InputStream instream = entity.getContent();
					Log.v("scn", "listing6");
					try {
						Log.v("scn", "try");
						JSONObject jsonResponse = new JSONObject(
								convertStreamToString(instream));
						String response_msg = jsonResponse
								.getString("response_msg");
						String download_url = "";
						String reason_fail = "";
						String file_name = "";					
						String resp = convertStreamToString(instream);
						Log.v("resp", resp);

						if (response_msg.equals("success")) {
							// If opening for writing throws, the readable handle is used instead;
							// an insert that then fails lands in the catch below.
							DatabaseHelper helper = new DatabaseHelper(con);
							try {
								myDatabase = helper.getWritableDatabase();
							} catch (SQLiteException sqlException) {
								myDatabase = helper.getReadableDatabase();
							}

							download_url = jsonResponse
									.getString("download_url");
							file_name = jsonResponse.getString("file_name") + ".docx";
							
							Log.v("scn values", download_url + " : " + file_name);
							// The row starts with status 0, shown in the list as Processing, and
							// an empty downloaded_path; OR IGNORE drops the insert silently when
							// it conflicts with a table constraint.
							String query = "INSERT OR IGNORE INTO urldb (status,type,uniid,name,downloaded_path) VALUES (0,'word',?,?,'')";
							myDatabase.execSQL(query, new Object[] { uniid, file_name });
							myDatabase.close();
						} else if (response_msg.equals("fail")) {
							reason_fail = jsonResponse.getString("reason_fail");
						}
						// response_msg is copied as is, so another value reaches the caller with
						// slots 2 to 4 empty.
						resp_str[0] = response_msg;
						resp_str[1] = "";
						resp_str[2] = reason_fail;
						resp_str[3] = download_url;
						resp_str[4] = file_name;
						resp_str[5] = uniid;
						instream.close();

					} catch (JSONException | SQLiteException ex) {
						// Any JSON error, including a missing key, and a row that can't be written
						// are reported as the generic failure message.
						ex.printStackTrace();
						resp_str[0] = "fail";
						resp_str[1] = "";
						resp_str[2] = "Unable to process request";
						instream.close();
					}
				} else {
					resp_str[0] = "fail";
					resp_str[1] = "";
					resp_str[2] = "Unable to process request";
				}
			} else {
				resp_str[0] = "fail";
				resp_str[1] = "";
				resp_str[2] = "Unable to process request";
			}
		} catch (IOException e) {
			e.printStackTrace();
			resp_str[0] = "fail";
			resp_str[1] = "";
			resp_str[2] = "Unable to process request";
		}
		return resp_str;
	}

	/**
	 * Ends each line with "\n", so "a\r\nb" becomes "a\nb\n", and closes the stream in every case;
	 * after a read error it returns the text read so far.
	 */
	private static String convertStreamToString(InputStream is) {
		Log.v("scn", "convert");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.v("scn", "listing7");

		return sb.toString();
	}
}
