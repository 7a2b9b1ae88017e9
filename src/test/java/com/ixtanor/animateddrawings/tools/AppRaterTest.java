/*
 * Checks AppRater.app_launched through the counters it keeps in the "apprater" preferences. Each
 * test seeds or reads "date_firstlaunch" and "launch_count", runs app_launched a given number of
 * times through launch, and inspects the last alert dialog shown. Dates and counts are written
 * directly, so no test has to wait days. Dialog buttons are clicked and the main looper idled
 * before the later launches are checked.
 */
package com.ixtanor.animateddrawings.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** AppRater's rule: ask from the 7th launch once 3 days have passed; never after "Rate" or "No, thanks". */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SharedPreferences prefs = activity.getSharedPreferences("apprater", Activity.MODE_PRIVATE);

	/**
	 * Clears Robolectric's record of dialogs first, so a null result means none of these launches
	 * opened one, not merely that an earlier dialog is gone.
	 */
	private AlertDialog launch(int times) {
		ShadowAlertDialog.reset();
		for (int i = 0; i < times; i++) {
			AppRater.app_launched(activity);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void asksOnlyWhenLaunchedOftenOverEnoughDays() {
		assertNull(launch(10));
		long first = prefs.getLong("date_firstlaunch", 0);
		assertTrue(first > 0);
		assertEquals(10, prefs.getLong("launch_count", 0));

		// Moves the first launch back exactly 3 days (259,200,000 ms) and sets the count to 5. The
		// next launch makes 6, still short of 7; the one after makes 7 and must ask.
		prefs.edit().putLong("date_firstlaunch", first - 3 * 24 * 3600 * 1000L).putLong("launch_count", 5).commit();
		assertNull(launch(1));
		assertEquals(first - 3 * 24 * 3600 * 1000L, prefs.getLong("date_firstlaunch", 0));
		assertTrue(launch(1).isShowing());
	}

	@Test
	public void declinedForGood() {
		// A first-launch time 1 ms after the epoch is long past, and 20 launches are over the
		// threshold, so the next launch asks.
		prefs.edit().putLong("date_firstlaunch", 1).putLong("launch_count", 20).commit();
		launch(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(launch(3));
		// The count stays at 21: after "No, thanks" the three later launches neither ask nor add
		// to it.
		assertEquals(21, prefs.getLong("launch_count", 0));
	}

	@Test
	public void ratedForGood() {
		prefs.edit().putLong("date_firstlaunch", 1).putLong("launch_count", 20).commit();
		AlertDialog dialog = launch(1);
		assertEquals("Rate Animated Drawings", Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(launch(1));
	}
}
