/*
 * Checks MainActivity's startup controls and banner ad, that both the Help button and the help
 * menu item open a Help dialog, and that pressing back finishes the activity and shows an
 * interstitial.
 */
package com.web.createword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithItsControlsAndOpensHelpFromButtonAndMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.etUrl, R.id.btnConvert, R.id.btnHelp, R.id.btnPurchase, R.id.downloads })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		// The stub AdView only shows "Ad" once loadAd has been called.
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());

		activity.findViewById(R.id.btnHelp).performClick();
		AlertDialog fromButton = assertHelpShown();
		fromButton.dismiss();
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		// The menu item opens a new dialog rather than reusing the one from the button.
		assertNotSame(fromButton, assertHelpShown());
	}

	private static AlertDialog assertHelpShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Help", shadowOf(dialog).getTitle().toString());
		// Expects the dialog's view to hold a scrolling container whose first child is the help
		// TextView.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		String text = ((TextView) scroll.getChildAt(0)).getText().toString();
		// The help text is expected to name its author.
		assertTrue(text, text.contains("Author: Alex Sample"));
		return dialog;
	}

	@Test
	public void backFinishesAndShowsTheInterstitialOnceLoaded() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits 4.5 s and then runs pending main-looper work before pressing back. The "Ad" toast
		// is what the stubbed interstitials show.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals("Ad", ShadowToast.getTextOfLatestToast());
	}
}
