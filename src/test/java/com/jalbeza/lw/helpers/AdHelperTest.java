/*
 * Runs AdHelper.initAds against a Tag Manager built on a test container and checks what it
 * registers in AdsWrapper. containerContext wraps the application so that both its raw resources
 * and its application context lead to the test JSON. AdsWrapperTest.reset runs before and after,
 * so AdsWrapper's static tables start and end empty. Async tasks are run on the calling thread, so
 * container loading finishes inside initAds.
 */
package com.jalbeza.lw.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.android.gms.tagmanager.TagManager;
import com.tellato.ads.AdsWrapper;
import com.tellato.ads.AdsWrapperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /** A context whose raw resources read the test container src/test/resources/ad-container.json. */
    private static Context containerContext() {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        Resources container = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // Every raw resource id gives the same file from the test classpath, so whichever
                // container id is asked for does not matter.
                return AdHelperTest.class.getResourceAsStream("/ad-container.json");
            }
        };
        return new ContextWrapper(app) {
            // Returning itself stops code that switches to the application context from escaping
            // the overridden resources.
            @Override
            public Context getApplicationContext() { return this; }

            @Override
            public Resources getResources() { return container; }
        };
    }

    @Test
    public void iimKeysWinOverDefaultKeysAndAnEmptyShareLeavesANetworkOut() throws Exception {
        AdsWrapperTest.reset();
        // With a direct executor, initAds has finished its work by the time it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TagManagerWrapper.setTagManager(TagManager.getInstance(containerContext()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdHelper.initAds(activity);

        // MobileCore from its default- keys (iim- share empty), AdMob from iim- (20, not 60), no StartApp
        assertEquals("MobileCoreNetwork:0-9 AdmobNetwork:10-29", AdsWrapperTest.slots("adProbabilityMap"));
        // Empty: no end-interstitial network was registered.
        assertEquals("", AdsWrapperTest.slots("endProbabilityMap"));
        assertEquals("iim-banner", AdsWrapper.getAdsIdentifier());
        AdsWrapperTest.reset();
    }
}
