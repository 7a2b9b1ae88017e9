/*
 * Robolectric tests of the remove-ads purchase on the Painter screen. Each test starts Painter and
 * reads the WALLPAINTER_STATE preferences, where the PREMIUM flag is kept. The default billing
 * helper makes the purchase fail. removeAdsAnswering swaps in a helper whose purchase flow
 * finishes at once with a chosen result. A successful or already-owned purchase stores PREMIUM and
 * shows a thank-you alert, and a later start sets up no ads.
 */
package com.ixtanor.animateddrawings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtanor.billing.util.IabHelper;
import com.ixtanor.billing.util.IabResult;
import com.ixtanor.billing.util.Purchase;
import com.tellato.ads.AdsWrapper;
import com.tellato.ads.AdsWrapperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Remove ads: the billing stand-in answers unpaid; test-only helpers answer paid. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private Painter painter;
    private SharedPreferences state;

    @Before
    public void setUp() throws Exception {
        painter = PainterDrawingTest.start();
        state = painter.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        // AdsWrapper is queried statically, so its state is reset after each test to keep one
        // test's ad setup from reaching the next.
        AdsWrapperTest.reset();
    }

    private WallpainterApplication app() {
        return (WallpainterApplication) painter.getApplication();
    }

    private void removeAds() {
        PainterDrawingTest.press(painter, R.id.buttonTools);
        PainterDrawingTest.pick("remove ads");
    }

    /** Sets a helper into Painter whose purchase flow ends with this result, then taps "remove ads". */
    private void removeAdsAnswering(final IabResult result) {
        // Replaces Painter's helper field directly, so the purchase listener runs synchronously
        // inside the menu tap.
        painter.mHelper = new IabHelper(painter, "test") {
            @Override
            public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
                // A Purchase with the requested SKU and payload is passed only when the result is
                // a success, and null otherwise.
                listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase(sku, payload) : null);
            }
        };
        removeAds();
    }

    private String alertMessage() {
        // Reads the message of the alert most recently shown by the screen.
        return shadowOf(PainterDrawingTest.latest()).getMessage().toString();
    }

    @Test
    public void startQueriesTheInventoryAndTheUserStaysNonPremium() {
        assertFalse(app().isPremium());
        assertFalse(state.contains("PREMIUM"));
        // A non-premium start builds a banner request and sets up the ad wrapper.
        assertNotNull(painter.adView.getAdRequest());
        assertTrue(AdsWrapper.isInitialised());
    }

    @Test
    public void removeAdsWithTheStandInShowsPaymentFailed() {
        removeAds();
        // The failed purchase shows a toast and stores nothing, so the user stays non-premium.
        assertEquals(painter.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(app().isPremium());
        assertFalse(state.contains("PREMIUM"));
    }

    @Test
    public void aSucceedingPurchaseStoresPremiumAndAdsAreSetUpNoMore() throws Exception {
        removeAdsAnswering(new IabResult(0, "OK"));
        assertTrue(state.getBoolean("PREMIUM", false));
        assertEquals(painter.getString(R.string.thankyou), alertMessage());
        // After thanking the user, Painter finishes itself.
        assertTrue(painter.isFinishing());

        // A fresh start reads the stored PREMIUM flag: it makes no banner request, leaves
        // AdsWrapper unset, and answers "remove ads" with the full-version alert instead of a
        // purchase.
        painter = PainterDrawingTest.start();
        assertNull(painter.adView.getAdRequest());
        assertFalse(AdsWrapper.isInitialised());
        removeAds();
        assertEquals(painter.getString(R.string.full_version), alertMessage());
    }

    @Test
    public void anItemAlreadyOwnedMakesThePremiumUser() {
        // Response 7 is a failure by isSuccess, so the listener receives a null Purchase. Painter
        // still stores PREMIUM, sets the application flag and thanks the user.
        removeAdsAnswering(new IabResult(7, "Item already owned"));
        assertTrue(state.getBoolean("PREMIUM", false));
        assertTrue(app().isPremium());
        assertEquals(painter.getString(R.string.thankyou), alertMessage());
    }
}
