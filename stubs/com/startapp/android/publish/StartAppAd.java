// Stand-in for the StartApp interstitial/offerwall ad; the real SDK can't be had here. No ad ever fills.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public boolean isReady() {
		return false;
	}

	/**
	 * Shows the loaded ad; the listener hears when it is hidden. Nothing is ever loaded here, so
	 * it returns false at once.
	 */
	public boolean showAd(AdDisplayListener listener) {
		return false;
	}
}
