// Stand-in for the Vungle video ad SDK; the real SDK can't be had here. No ad ever fills.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
	}

	public boolean isAdPlayable() {
		return false;
	}

	/** Nothing is playable, so this returns at once. */
	public void playAd() {
	}
}
