// Stand-in for the MobileCore ad SDK (ironSource); the real SDK can't be had here. No ad ever fills.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL, DIRECT_TO_MARKET, STICKEEZ }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	/** No unit ever loads here, so the listener is told at once that each failed to load. */
	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		for (AD_UNITS unit : AD_UNITS.values()) {
			listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_LOAD_ERROR);
		}
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	/** Nothing is ready, so nothing shows: the callback is told so at once. */
	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
	}

	/** Nothing is ready, so this returns at once. */
	public static void directToMarket(Activity activity) {
	}
}
