/*
 * Settings screen for the wallpaper. It reads the premium flag from private preferences; without
 * premium it starts ads, shows an interstitial, and on back shows an end interstitial that
 * finishes the screen only when its click listener fires. It then loads the settings XML and adds
 * one LinkPreference2 per cross-promotion item.
 */
package com.ixtanor.animateddrawings;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.tellato.ads.AdClickListener;
import com.tellato.ads.AdsWrapper;
import com.jalbeza.lw.helpers.AdHelper;
import com.ixtanor.crosspromo.CrossPromoItem;
import com.ixtanor.crosspromo.CrossPromoLogic;
import com.ixtanor.crosspromo.CrossPromoSet;
import com.ironsource.mobilcore.CallbackResponse;

public class PainterPreferenceActivity extends PreferenceActivity implements
        ConstAds, CallbackResponse {
    // debug tag
    final static String TAG = "animateddrawing";

    static final int RC_REQUEST = 10001;
    boolean mIsPremium = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same file and key as Const.STATE and Const.PREMIUM; a missing flag counts as not
        // premium, so ads are shown.
        mIsPremium = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getBoolean("PREMIUM", false);

        Log.i(TAG, "Init ad network...");
        if (!mIsPremium) {
            AdHelper.initAds(this);
            AdsWrapper.showAd(this);
        }
        // Must come before the loop, since getPreferenceScreen is null until a screen is set and
        // the promotion rows are appended to it.
        addPreferencesFromResource(R.xml.wallpapper_settings);


        CrossPromoLogic crossPromoLogic = CrossPromoLogic.getInstance();
        {
            // Seeding an initial set when none is saved keeps getCrossPromoSet from returning null
            // before the loop reads settings.
            crossPromoLogic.initialize("wp-draw1", this);
            if (crossPromoLogic.getCrossPromoSet() == null) {
                crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial("wp-draw1"));
            }
            if (crossPromoLogic.ifDownloadNewData()) {
                crossPromoLogic.downloadData();
            }
            CrossPromoSet crossPromoSet = crossPromoLogic.getCrossPromoSet();

            // Each item's local icon, icon URL, title and link fill one row; a positive ico_local
            // wins over ico_url.
            for (CrossPromoItem item : crossPromoSet.settings) {
                LinkPreference2 lp = new LinkPreference2(this);
                lp.setIconId(item.ico_local);
                lp.setIconUrl(item.ico_url);
                lp.setLabel(item.title);
                lp.setUrl(item.url);
                getPreferenceScreen().addPreference(lp);
            }


        }
    }

    @Override
    public void onBackPressed() {
        if (mIsPremium) {
            finish();
        } else {
            AdsWrapper.showEndInterstitial(this, new AdClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfirmation(TYPE type) {
    }

}
