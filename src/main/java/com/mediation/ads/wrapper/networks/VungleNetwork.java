/*
 * Makes VunglePub usable as an AdNetwork. Show plays an ad only when one is playable and returns
 * false otherwise.
 */
package com.mediation.ads.wrapper.networks;

import android.app.Activity;

import com.vungle.publisher.VunglePub;

public class VungleNetwork implements AdNetwork {

	private final VunglePub vunglePub;

	public VungleNetwork(VunglePub vunglePub) {
		this.vunglePub = vunglePub;
	}

	@Override
	public boolean isAvailable() {
		return vunglePub.isAdPlayable();
	}

	@Override
	public boolean show(Activity activity) {
		if (!vunglePub.isAdPlayable()) return false;
		vunglePub.playAd();
		return true;
	}
}
