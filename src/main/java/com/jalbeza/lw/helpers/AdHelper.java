/*
 * Loads a Tag Manager container and turns its string values into an ad configuration. initAds
 * starts a DownloadTagManager task, which calls initTagManagerAsync on a background thread. That
 * method stores the TagManager and the loaded ContainerHolder in TagManagerWrapper's static
 * fields. Meanwhile initAds polls TagManagerWrapper on its own thread until a holder appears or
 * its wait runs out, then reads per-network keys from the container into an AdConfigBuilder and
 * passes it to AdsWrapper.init. initialiseListeners takes effect only after that, once AdsWrapper
 * holds a config.
 */
package com.jalbeza.lw.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tellato.ads.AdConfigBuilder;
import com.tellato.ads.AdsWrapper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.ixtanor.animateddrawings.R;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;

import java.util.concurrent.TimeUnit;

public class AdHelper
{
    /**
     * Container id passed to loadContainerPreferFresh together with the bundled
     * R.raw.gtm_default_container resource.
     */
    private static final String TAG_CONTAINER_ID = "GTM-XXXXXXX";
    private static final String TAG = "AdsWrapper";

    private AdHelper() {
         /*this is a utility class so no one should be able to instantiate one! */
    }

    /**
     * Blocks for up to one second in pending.await and is run from
     * DownloadTagManager.doInBackground. It reuses a TagManager already kept in TagManagerWrapper
     * or creates one, and stores the manager before the holder, so wrapper methods gated on the
     * holder find the manager set.
     */
    public static void initTagManagerAsync(Context app) {
        TagManager mRef;
        if (TagManagerWrapper.getTagManager() == null) mRef = TagManager.getInstance(app);
        else mRef = TagManagerWrapper.getTagManager();
        mRef.setVerboseLoggingEnabled(false);
        TagManagerWrapper.setTagManager(mRef);
        PendingResult<ContainerHolder> pending = mRef.loadContainerPreferFresh(TAG_CONTAINER_ID,  R.raw.gtm_default_container);
        ContainerHolder holder = pending.await(1, TimeUnit.SECONDS);
        // A null holder stores nothing, so initAds's wait ends only when its counter runs out.
        if (holder !=null) {
            // The holder is stored even when its status is a failure, so initAds goes on with
            // whatever container it carries; the failure is only logged.
            TagManagerWrapper.setContainerHolder(holder);
            if (!holder.getStatus().isSuccess()) Log.e(TAG, "failure loading GTM container");
            else TagManagerWrapper.setContainerHolder(holder);
            Log.i(TAG, "GTM status: " + holder.getStatus().isSuccess());
        }
    }

    /**
     * Blocks the calling thread for about 1.2 seconds at most, as six 200 ms sleeps while the
     * background task loads the container. If no holder arrives in that time, or AdsWrapper is
     * already initialised, this call configures nothing.
     */
    public static void initAds(Activity act) {
        int c=0;
        AdsWrapper.setDebugLogLevel(1);
        (new DownloadTagManager()).execute(act);
        // The loop stops when a holder is present or c reaches 6. An interrupted sleep skips c++
        // and so does not count toward the six.
        if (TagManagerWrapper.getContainerHolder()==null) do { try {
            Thread.sleep(200L);
            c++;
            Log.i(TAG,"Current wait...." + c + " init: "+ TagManagerWrapper.chkProperInit());
        } catch (InterruptedException ex) { Log.e(TAG,"Failed to wait for container");    } }
        while (!(TagManagerWrapper.getContainerHolder()!=null || c==6));
        // Each network below follows one pattern: a non-empty -fr- value is parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException here. The iim-
        // keys take precedence over the default- keys, and an empty value skips that network.
        if (TagManagerWrapper.getContainerHolder()!=null && !AdsWrapper.isInitialised()) {
            AdConfigBuilder builder = new AdConfigBuilder();
            // mmedia has no default- fallback.
            if (!TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-mmedia").isEmpty()) builder = builder.setMmedia(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-mmedia-appid"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-mmedia")));

            if (!TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-mobilecore").isEmpty()) builder = builder.setMobileCoreKey(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-mobilecore"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-mobilecore")), 50);
            else if (!TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-mobilecore").isEmpty()) builder = builder.setMobileCoreKey(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-uid-mobilecore"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-mobilecore")));

            if (!TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-admob").isEmpty()) builder = builder.setAdmob(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-admob"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-admob")));
            else if (!TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-admob").isEmpty()) builder = builder.setAdmob(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-uid-admob"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-admob")));
            // The banner id is applied only when set and carries no parsed number.
            if (!TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-admob-banner").isEmpty()) builder = builder.setAdsIdentifier(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-admob-banner"));

            if (!TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-startapp").isEmpty()) builder = builder.setStartApp(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-startapp-did"), TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-uid-startapp-aid"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("iim-ads-fr-startapp")), 50);
            else if  (!TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-startapp").isEmpty()) builder = builder.setStartApp(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-uid-startapp-did"), TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-uid-startapp-aid"), Integer.parseInt(TagManagerWrapper.getContainerHolder().getContainer().getString("default-ads-fr-startapp")));
            AdsWrapper.init(act, builder);
        }
    }

    /**
     * Does nothing until AdsWrapper.init has produced a config. It then attaches both listeners to
     * that config and re-applies it through configureMobileCore.
     */
    public static void initialiseListeners(AdUnitEventListener eventListener, CallbackResponse mcRespListener) {
        if (AdsWrapper.getConfig() != null) AdsWrapper.configureMobileCore(AdsWrapper.getConfig().setAdUnitEventListener(eventListener).setCallbackResponse(mcRespListener));
    }
}
