/*
 * Makes an AdMob InterstitialAd usable as an AdNetwork. It counts as available once the ad has
 * loaded, and show displays it only then, returning false otherwise.
 */
package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobNetwork implements AdNetwork {

	private final InterstitialAd interstitial;

	public AdmobNetwork(InterstitialAd interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public boolean isAvailable() {
		return interstitial.isLoaded();
	}

	@Override
	public boolean show(Activity activity) {
		if (!interstitial.isLoaded()) return false;
		interstitial.show();
		return true;
	}
}
