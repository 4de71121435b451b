// Stand-in for Google Mobile Ads' AdRequest: the ad SDK is not served, so this plain request only
// lets the app's code ask for an ad.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
