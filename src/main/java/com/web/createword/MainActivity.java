/*
 * Main screen where the user converts a web page address into a Word file. The typed address is
 * stripped of spaces and checked, then sent on a background thread through ServerConnection. A
 * success reply starts DownloadFileAsync with the returned link, file name and request id, and a
 * fail reply is shown as a toast. Saved purchase or subscription flags decide whether the banner
 * and interstitial ads load and whether the purchase button shows.
 */
package com.web.createword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.util.UUID;

public class MainActivity extends Activity implements UpdateList {

	final String dataUrl = "http://www.docserver.example/convert.php";
	EditText etUrl;
	private static SharedPreferences pref = null;
	private StartAppAd startAppAd = new StartAppAd(this);
	private InterstitialAd interstitial = null;

	/**
	 * True when either the "isAppPurchased" or the "subscribed" preference is set; it gates the
	 * banner load, the interstitial load and the purchase button.
	 */
	boolean isAppPurchased = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.activity_main);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		isAppPurchased = pref.getBoolean("isAppPurchased", false);
		boolean isAppSubscribed = pref.getBoolean("subscribed", false);
		if(isAppSubscribed)
			isAppPurchased = true;
		if(!isAppPurchased) {
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		// The timer fires once after 4000 ms on its own thread, so the interstitial is built and
		// loaded through runOnUiThread; until then the interstitial field stays null.
		java.util.Timer t = new java.util.Timer();
		t.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isAppPurchased) {
							interstitial = new InterstitialAd(
									MainActivity.this);
							interstitial
									.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
							AdRequest adRequest = new AdRequest.Builder()
									.build();
							interstitial.loadAd(adRequest);
						}
					}
				});
			}
		}, 4000);

		Button btnHelp = (Button) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});

		Button btnPurchase = (Button) findViewById(R.id.btnPurchase);
		btnPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Subscribe.class);
				startActivity(intent);
			}
		});
		if (isAppPurchased)
			btnPurchase.setVisibility(View.GONE);

		etUrl = (EditText) findViewById(R.id.etUrl);
		Button convert = (Button) findViewById(R.id.btnConvert);
		convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String enteredUrl = etUrl.getText().toString();
				// All spaces are removed before validation, so an address split by stray spaces is
				// rejoined; URLUtil.isValidUrl then rejects text without a recognised scheme
				// prefix.
				final String url = enteredUrl.replaceAll(" ", "");
				if (!URLUtil.isValidUrl(url)) {

					Toast.makeText(getApplicationContext(),
							"Enter valid Url!",
							Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(getApplicationContext(),
							"Processing Started!", Toast.LENGTH_SHORT)
							.show();
					etUrl.setText("");
					// The request runs off the main thread because Android forbids network access
					// there; results come back through runOnUiThread.
					new Thread(new Runnable() {
						public void run() {
							ServerConnection scn = new ServerConnection();
							final String[] resp_str = scn.sendData(
									MainActivity.this, dataUrl, getDeviceUuid(),
									url);
							// Slot 0 holds the reply status and slot 2 the failure text; slots 3
							// to 5 are filled only after a parsed second reply, and are read here
							// only on success.
							final String resp = resp_str[0];
							final String resp_fail_msg = resp_str[2];
							runOnUiThread(new Runnable() {
								public void run() {
									final String download_url = resp_str[3];
									final String file_name = resp_str[4];
									final String uniid = resp_str[5];
									// A status other than "success" or "fail" leads to no action
									// at all.
									if (resp.equals("success")) {
										DownloadFileAsync df = new DownloadFileAsync(
												MainActivity.this);
										df.execute(download_url, file_name,
												uniid);
									}

									if (resp.equals("fail")) {

										Toast.makeText(
												getApplicationContext(),
												resp_fail_msg,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}).start();
				}
			}
		});

		ImageView downloads = (ImageView) findViewById(R.id.downloads);
		downloads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The StartApp ad is shown only if already loaded, whatever the purchase state,
				// and the next one is requested at once; Listing opens either way.
				if (startAppAd.isReady()) {
					startAppAd.showAd();
					startAppAd.loadAd();
				}
				startActivity(new Intent(MainActivity.this, Listing.class));
			}
		});
	}

	/**
	 * Builds a device id from three hashes: ANDROID_ID gives the high 64 bits, and the telephony
	 * device id hash shifted left 32 bits, ORed with the SIM serial hash, gives the low 64 bits.
	 * Joining with "" turns a null value into the text "null", so each hash still has an input.
	 */
	@SuppressLint("NewApi")
	private String getDeviceUuid() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * Html.fromHtml renders the text, so plain newlines collapse to spaces and only the br tags
	 * break lines; the ScrollView lets long text scroll inside the dialog.
	 */
	public void showHelp() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Help");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 0, 10, 0);
		ScrollView myScrollView = new ScrollView(this);
		String data = "Thank you for downloading Web page To Word Converter. Please give 5 star rating at App Store if you like my app.\n"
				+ "You can use Web page To Word Converter to convert any web page to Word document (with .docx extension). Enter website URL and click convert to generate word document file. Share URL from your browser to app and your word file is ready.<br><br>\n"
				+ "Note that some browsers need to updated or reinstalled to share page to app. <br />Also, not all CSS styles are supported <br /><br><br>"
				+ "<b>Author:</b> Alex Sample<b><br><br>Email:</b> alex.sample@mail.example ";

		TextView tv2 = new TextView(this);
		tv2.setText(Html.fromHtml(data));
		myScrollView.addView(tv2);
		layout.addView(myScrollView);

		ad.setView(layout);
		ad.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the help item is handled here; every other item goes to the default handling, whose
		// result is returned.
		switch (item.getItemId()) {
		case R.id.menu_help:
			showHelp();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void UpdateMyList(int uniid) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		finish();
		// The interstitial is null when ads are off or the timer has not yet fired, and is shown
		// only once its load has completed.
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		super.onBackPressed();
	}

}
