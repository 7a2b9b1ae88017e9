package com.mediation.ads.wrapper.networks;

import android.app.Activity;

/**
 * One ad network as AdsWrapper sees it.
 */
public interface AdNetwork {

	/** Whether the network has an ad ready to show. */
	boolean isAvailable();

	/** Shows the ready ad; returns whether it showed. */
	boolean show(Activity activity);
}
