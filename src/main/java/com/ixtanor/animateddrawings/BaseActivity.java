/*
 * Abstract base Activity that sets up ads only when the application's premium flag is off, and
 * offers helpers to open a URL, show an interstitial, load a banner and react to ad-unit events.
 * onCreate calls setupAds, so every subclass runs the premium check and ad setup before its own
 * content. Subclasses that want the banner or the blinking promotion button must assign adView or
 * buttonMoreFreeApps themselves. While a field is null, enableAdmob or onAdUnitEvent leaves it
 * alone.
 */
package com.ixtanor.animateddrawings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.tellato.ads.AdsWrapper;
import com.jalbeza.lw.helpers.AdHelper;
import com.jalbeza.lw.helpers.TagManagerWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseActivity extends Activity implements Const, ConstAds, AdUnitEventListener, CallbackResponse {

    protected AdView adView = null;
    protected ImageButton buttonMoreFreeApps = null;

    /**
     * Each id is added as a test device to every banner request built in enableAdmob; the
     * unmodifiable wrapper keeps callers from changing the list.
     */
    public static final List<String> TEST_DEVICES = Collections
            .unmodifiableList(new ArrayList<String>() {
                {
                    add("8F75ECD198D8ACD84DCB24438AB145D1");
                    add("70DBF814E42BBC4677FCEDE2B1C89C7E");
                    add("856B01DCE4C439FBC2E2402FE1E0368B");
                    add("282E17B9825699B283A004BA4A420725");
                    add("1BDBC3529313F8C00346EC959354BF27");
                    add("8963D7995845FE42BCFCCB1B0460083C");
                    add("9907D78B4680D63360EEF8AD6A5E33CE");
                    add("E2834968F7F65A681108C000401ED1CF");
                    add("DF567A2598DD2B11C042FFF310C258D6");
                    add("B904DBDE4BA8C1199273C95B9C975740");
                    add("41551FF0BC8282253BEED79667A79C4D");
                }
            });

    /**
     * The cast requires the application class to be WallpainterApplication, otherwise a
     * ClassCastException is thrown; the same check guards every ad method here.
     */
    protected void setupAds() {
        if (!((WallpainterApplication) getApplication())
                .isPremium()) {

            AdHelper.initAds(this);

        }
    }

    protected void openLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    protected void loadInterstitial() {
        if (!((WallpainterApplication) getApplication())
                .isPremium()) {
            AdsWrapper.showAd(this);
        }

    }

    /**
     * Reacts only to the direct-to-market unit becoming ready, and only when a subclass has
     * assigned the button.
     */
    @Override
    public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType) {
        if (buttonMoreFreeApps != null) {
            if (adUnit == MobileCore.AD_UNITS.DIRECT_TO_MARKET) {
                if (eventType == EVENT_TYPE.AD_UNIT_READY) {

                    buttonMoreFreeApps.setVisibility(View.VISIBLE);
                    // Fading from 1 to 0 over 500 ms, then reversing forever, makes the button
                    // blink with a full cycle of one second.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500); // duration in ms
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    buttonMoreFreeApps.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Does nothing until a tag manager container holder exists; the ads are initialised once, but
     * listeners, with this activity as both arguments, are attached on every call.
     */
    protected void setupAdsDirect2Market() {
        if (!((WallpainterApplication) getApplication())
                .isPremium()) {
            if (TagManagerWrapper.getContainerHolder() != null) {
                Log.d(Const.TAG, "Setup ads");
                if (!AdsWrapper.isInitialised()) {

                    AdHelper.initAds(this);
                    AdHelper.initialiseListeners(this, this);
                } else {
                    AdHelper.initialiseListeners(this, this);
                }
            }
        }


    }

    protected void enableAdmob() {
        if (!((WallpainterApplication) getApplication())
                .isPremium() && adView != null) {
            // A null identifier from the wrapper falls back to the banner id in the string
            // resources.
            String adsId = AdsWrapper.getAdsIdentifier();
            if (adsId == null) adsId = getString(R.string.banner_ad_unit_id);
            adView.setAdUnitId(adsId);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            for (String deviceId : TEST_DEVICES) {
                adRequestBuilder.addTestDevice(deviceId);
            }
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onConfirmation(TYPE type) {
        // Only AGREEMENT_AGREE has a case, and it takes no action; other types pass through
        // unhandled.
        switch (type) {
            case AGREEMENT_AGREE:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so ads are requested before a subclass calls setContentView.
        setupAds();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
