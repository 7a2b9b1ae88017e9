// Stand-in for the Chartboost ad SDK; the real SDK can't be had here. No ad ever fills.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

	private static final Chartboost instance = new Chartboost();

	public static Chartboost sharedChartboost() {
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
	}

	public boolean hasCachedInterstitial() {
		return false;
	}

	/** Nothing is cached, so this returns at once. */
	public void showInterstitial() {
	}
}
