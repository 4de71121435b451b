// Stand-in for StartApp's ad SDK, which is not served: an ad is ready once loaded, and showing it
// puts up a plain "Ad" toast; no ad is fetched.
package com.startapp.android.publish;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

	private final Context context;
	private boolean ready;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public boolean isReady() {
		return ready;
	}

	public void loadAd() {
		ready = true;
	}

	public void showAd() {
		ready = false;
		Toast.makeText(context.getApplicationContext(), "Ad", Toast.LENGTH_SHORT).show();
	}
}
