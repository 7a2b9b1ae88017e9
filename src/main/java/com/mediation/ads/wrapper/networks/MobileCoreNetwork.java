/*
 * Makes MobileCore's static interstitial calls usable as an end network. Every confirmation goes
 * to the callback given at construction. The end variant also runs its listener for each
 * confirmation other than AGREEMENT_AGREE.
 */
package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.tellato.ads.AdClickListener;

public class MobileCoreNetwork implements EndAdNetwork {

	private final CallbackResponse callbackResponse;

	public MobileCoreNetwork(CallbackResponse callbackResponse) {
		this.callbackResponse = callbackResponse;
	}

	@Override
	public boolean isAvailable() {
		return MobileCore.isInterstitialReady();
	}

	@Override
	public boolean show(Activity activity) {
		// The result is the readiness read before showInterstitial is called, and showInterstitial
		// is called either way.
		boolean ready = MobileCore.isInterstitialReady();
		MobileCore.showInterstitial(activity, callbackResponse);
		return ready;
	}

	/** The listener runs when MobileCore reports the interstitial closed or not shown. */
	@Override
	public void show(Activity activity, final AdClickListener listener) {
		MobileCore.showInterstitial(activity, new CallbackResponse() {
			@Override
			public void onConfirmation(TYPE type) {
				// The shared callback is told first, so its handling runs before the listener
				// continues the flow.
				callbackResponse.onConfirmation(type);
				if (type != TYPE.AGREEMENT_AGREE) listener.onClick();
			}
		});
	}
}
