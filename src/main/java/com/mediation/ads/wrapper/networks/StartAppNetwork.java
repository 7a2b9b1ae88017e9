package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.tellato.ads.AdClickListener;

/**
 * Makes a StartAppAd usable as an end network. Readiness comes from isReady, and showAd reports
 * whether the ad was shown.
 */
public class StartAppNetwork implements EndAdNetwork {

	private final StartAppAd startAppAd;

	public StartAppNetwork(StartAppAd startAppAd, StartAppNativeAd startAppNativeAd) {
		this.startAppAd = startAppAd;
	}

	@Override
	public boolean isAvailable() {
		return startAppAd.isReady();
	}

	@Override
	public boolean show(Activity activity) {
		// Passes no display listener, so nothing is told when this ad is hidden.
		return startAppAd.showAd(null);
	}

	@Override
	public void show(Activity activity, final AdClickListener listener) {
		boolean shown = startAppAd.showAd(new AdDisplayListener() {
			@Override
			public void adHidden(Ad ad) {
				listener.onClick();
			}
		});
		// When showAd returns false no adHidden call follows, so the listener runs here instead,
		// once for either outcome.
		if (!shown) listener.onClick();
	}
}
