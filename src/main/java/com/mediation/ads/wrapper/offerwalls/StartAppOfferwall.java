/*
 * An offerwall backed by a StartAppAd: the button shows only if an ad is ready, and show displays
 * it with no listener.
 */
package com.mediation.ads.wrapper.offerwalls;

import android.app.Activity;
import android.view.View;

import com.startapp.android.publish.StartAppAd;

public class StartAppOfferwall implements Offerwall {

	private final StartAppAd startAppAd;

	public StartAppOfferwall(StartAppAd startAppAd) {
		this.startAppAd = startAppAd;
	}

	@Override
	public void prepare(Activity activity, View parentView) {
		// Readiness is read once, when prepare is called, so the button is not updated if the ad
		// becomes ready later.
		parentView.setVisibility(startAppAd.isReady() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void show() {
		startAppAd.showAd(null);
	}
}
