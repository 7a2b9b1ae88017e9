package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.tellato.ads.AdClickListener;

/**
 * A network that can also show the end interstitial.
 */
public interface EndAdNetwork extends AdNetwork {

	/** Shows the ready ad; the listener runs once it closes, or at once when it could not show. */
	void show(Activity activity, AdClickListener listener);
}
