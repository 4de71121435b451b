// Stand-in for Google Mobile Ads' banner view: once an ad is loaded it shows a plain grey strip
// with the word "Ad"; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This shows text at once, whereas Google's AdView fetches ads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.GRAY);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
	}
}
