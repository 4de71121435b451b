/*
 * Offers two buttons, a one-time purchase and a subscription, and both go through pay(). pay()
 * asks StoreBilling for the product and only on a paid answer writes a true boolean flag to the
 * default SharedPreferences and closes the screen. Otherwise it shows a toast and the screen stays
 * open.
 */
package com.web.createword;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.StoreBilling;

/**
 * Removes the ads: a one-time purchase stores "isAppPurchased", a subscription "subscribed", each
 * only once the store says it is paid.
 */
public class Subscribe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay("remove_ads", "isAppPurchased");
			}
		});
		findViewById(R.id.btnSubscribe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay("subscription", "subscribed");
			}
		});
	}

	private void pay(String product, String flag) {
		if (StoreBilling.purchase(product)) {
			// commit() writes synchronously, so the flag is stored before finish() closes the
			// screen.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(flag, true).commit();
			Toast.makeText(getApplicationContext(), "Ads removed, thank you!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Purchase not completed", Toast.LENGTH_LONG).show();
		}
	}
}
