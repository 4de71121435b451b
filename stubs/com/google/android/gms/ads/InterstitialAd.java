// Stand-in for Google Mobile Ads' full-screen ad: it is loaded as soon as it is asked for, and
// showing it puts up a plain "Ad" toast; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// This loads at once, whereas Google's interstitial loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Toast.makeText(context.getApplicationContext(), "Ad", Toast.LENGTH_SHORT).show();
	}
}
