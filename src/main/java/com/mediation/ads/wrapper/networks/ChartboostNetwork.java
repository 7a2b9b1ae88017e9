/*
 * Makes a Chartboost instance usable as an AdNetwork. Availability means a cached interstitial
 * exists, and show displays it only when one does, returning false otherwise.
 */
package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostNetwork implements AdNetwork {

	private final Chartboost chartboost;

	public ChartboostNetwork(Chartboost chartboost) {
		this.chartboost = chartboost;
	}

	@Override
	public boolean isAvailable() {
		return chartboost.hasCachedInterstitial();
	}

	@Override
	public boolean show(Activity activity) {
		if (!chartboost.hasCachedInterstitial()) return false;
		chartboost.showInterstitial();
		return true;
	}
}
