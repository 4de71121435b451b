/*
 * Opens Subscribe from MainActivity's purchase button and clicks both store buttons, first while
 * unpaid and then while paid. After each step it builds a fresh MainActivity to check whether the
 * purchase button and banner ad still appear.
 */
package com.web.createword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@After
	public void unpaid() {
		// StoreBilling keeps its paid state in a static field, so it is reset after each test.
		StoreBilling.setPaid(false);
	}

	@Test
	public void onlyAPaidPurchaseOrSubscriptionRemovesTheAds() {
		MainActivity main = assertAdsShown(true);
		main.findViewById(R.id.btnPurchase).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Subscribe.class.getName(), intent.getComponent().getClassName());
		Subscribe subscribe = Robolectric.buildActivity(Subscribe.class, intent).setup().get();
		subscribe.findViewById(R.id.btnBuy).performClick();
		subscribe.findViewById(R.id.btnSubscribe).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(subscribe);
		// Unpaid clicks store no flag, and the screen stays open.
		assertTrue(prefs.getAll().isEmpty());
		assertFalse(subscribe.isFinishing());
		assertAdsShown(true);

		StoreBilling.setPaid(true);
		subscribe.findViewById(R.id.btnBuy).performClick();
		// A paid one-time purchase stores isAppPurchased, closes the screen and hides the ads.
		assertTrue(prefs.getBoolean("isAppPurchased", false));
		assertTrue(subscribe.isFinishing());
		assertAdsShown(false);

		// After the preferences are cleared, the subscription alone must be enough to hide the
		// ads.
		prefs.edit().clear().commit();
		Robolectric.buildActivity(Subscribe.class).setup().get().findViewById(R.id.btnSubscribe).performClick();
		assertEquals("{subscribed=true}", prefs.getAll().toString());
		assertAdsShown(false);
	}

	private static MainActivity assertAdsShown(boolean shown) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With ads removed, the purchase button is GONE and the ad view never gets the "Ad" text.
		assertEquals(shown ? View.VISIBLE : View.GONE, main.findViewById(R.id.btnPurchase).getVisibility());
		assertEquals(shown ? "Ad" : "", ((TextView) main.findViewById(R.id.adView)).getText().toString());
		return main;
	}
}
