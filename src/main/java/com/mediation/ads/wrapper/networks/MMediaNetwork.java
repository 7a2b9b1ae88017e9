/*
 * Makes a Millennial Media interstitial usable as an end network, with display reporting whether
 * it showed.
 */
package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.millennialmedia.android.MMInterstitial;
import com.tellato.ads.AdClickListener;

public class MMediaNetwork implements EndAdNetwork {

	private final MMInterstitial interstitial;

	public MMediaNetwork(MMInterstitial interstitial, String apid) {
		this.interstitial = interstitial;
	}

	@Override
	public boolean isAvailable() {
		return interstitial.isAdAvailable();
	}

	@Override
	public boolean show(Activity activity) {
		// No close callback is passed, so nothing runs after this ad closes.
		return interstitial.display(null);
	}

	@Override
	public void show(Activity activity, final AdClickListener listener) {
		boolean shown = interstitial.display(new Runnable() {
			@Override
			public void run() {
				listener.onClick();
			}
		});
		// When display returns false the listener runs at once; otherwise it runs from the close
		// callback, so it runs exactly once.
		if (!shown) listener.onClick();
	}
}
