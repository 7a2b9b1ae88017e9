/*
 * Puts one interstitial object and one native object behind the show and native-ad interfaces,
 * tracking readiness in two flags set from callbacks. The available flag is set by this object's
 * own onAdLoaded after the object is passed to interstitialAd.a, and each show method clears it
 * before showing. The show methods swap in a one-off listener that passes FBInterstitial.this back
 * to a() on dismiss; showWithAction and showEnd also do this on error or click, before running the
 * caller's callback. The native object is built on the UI thread; its listener sets
 * availableNative, and render clears it again.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.i;
import com.facebook.ads.j;
import com.facebook.ads.k;
import com.facebook.ads.m;

import java.util.Collections;
import java.util.List;

public class FBInterstitial implements NativeAds, ShowInterstital, ShowInterstitalEnd, j {

	boolean available = false;
	boolean availableNative = false;
	private i interstitialAd;
	private k nativeAd;
	private Activity activity;
	private String nativeAdId;

	public FBInterstitial(Activity activity, i interstitialAd, String nativeAdId) {
		this.activity = activity;
		this.interstitialAd = interstitialAd;
		this.interstitialAd.a(this);
		this.nativeAdId = nativeAdId;
		refreshAd();
		initNativeAds(activity, nativeAdId);
		CCLog.i("FBInterstitial init");
	}

	/**
	 * The work is posted through runOnUiThread, so nativeAd may be replaced after this method
	 * returns. getNativeAds calls it again each time availableNative is false.
	 */
	private void initNativeAds(final Activity activity, final String adsConfig) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeAd = new k(activity, adsConfig);
				nativeAd.a(new d() {
					@Override
					public void onError(a_2 ad, c error) {
						CCLog.i("FBNative native onError" + error.b());
						availableNative = false;
					}

					@Override
					public void onAdLoaded(a_2 ad) {
						CCLog.i("FBNative native onAdLoaded");
						availableNative = true;
					}

					@Override
					public void onAdClicked(a_2 ad) {
						CCLog.i("FBNative native onAdClicked");
					}
				});
				nativeAd.b();
			}
		});
	}

	@Override
	public boolean isAvailable() {
		// Each call that finds the ad not ready passes this object to a() again and calls
		// refreshAd, so LoadInterstitalTask's 200 ms polling repeats those calls on every poll
		// until onAdLoaded sets the flag.
		if (!available) {
			interstitialAd.a(this);
			refreshAd();
		}
		CCLog.i("FBInterstitial isAvailable: " + available);
		return available;
	}

	private void refreshAd() {
		try {
			// Any exception from a() is logged as a warning and swallowed, leaving available
			// unchanged.
			interstitialAd.a();
		} catch (Exception e) {
			CCLog.w("FBInterstitial loadAd failed");
		}
	}

	@Override
	public boolean show(Activity activity) {
		boolean show = false;
		if (isAvailable()) {
			// The flag is cleared before showing, so a second show call cannot reuse this ad; only
			// onAdLoaded sets it true again.
			available = false;

			interstitialAd.a(new j() {
				@Override
				public void onInterstitialDisplayed(a_2 ad) {

				}

				@Override
				public void onInterstitialDismissed(a_2 ad) {
					interstitialAd.a(FBInterstitial.this);
					refreshAd();
				}

				@Override
				public void onError(a_2 ad, c error) {
				}

				@Override
				public void onAdLoaded(a_2 ad) {
				}

				@Override
				public void onAdClicked(a_2 ad) {
				}
			});

			try {
				// If c() throws, the exception is swallowed and false is returned, with available
				// already cleared.
				interstitialAd.c();
				show = true;
			} catch (Exception e) {
			}
		}
		return show;
	}

	@Override
	public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener) {
		boolean show = false;
		if (isAvailable()) {
			available = false;
			interstitialAd.a(new j() {
				@Override
				public void onInterstitialDisplayed(a_2 ad) {
				}

				@Override
				public void onInterstitialDismissed(a_2 ad) {
					startActionWithClearListeners(actionAdListener);
					refreshAd();
				}

				@Override
				public void onError(a_2 ad, c error) {
					startActionWithClearListeners(actionAdListener);
					refreshAd();
				}

				@Override
				public void onAdLoaded(a_2 ad) {

				}

				@Override
				public void onAdClicked(a_2 ad) {
					startActionWithClearListeners(actionAdListener);
					refreshAd();
				}
			});

			try {
				interstitialAd.c();
				show = true;
			} catch (Exception e) {
				// The caller's action still runs when the show attempt throws, so the flow does
				// not depend on any callback arriving.
				startActionWithClearListeners(actionAdListener);
			}
		}
		return show;
	}

	private void startActionWithClearListeners(final ActionAdListener actionAdListener) {
		// Makes the same a(this) call as the constructor before starting the action.
		interstitialAd.a(FBInterstitial.this);
		actionAdListener.startAction();
	}

	@Override
	public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
		boolean show = false;
		if (isAvailable()) {
			available = false;
			interstitialAd.a(new j() {
				@Override
				public void onInterstitialDisplayed(a_2 ad) {
				}

				@Override
				public void onInterstitialDismissed(a_2 ad) {
					interstitialAd.a(FBInterstitial.this);
					clickInterface.onClick();
				}

				@Override
				public void onError(a_2 ad, c error) {
					interstitialAd.a(FBInterstitial.this);
					clickInterface.onClick();
				}

				@Override
				public void onAdLoaded(a_2 ad) {
				}

				@Override
				public void onAdClicked(a_2 ad) {
					interstitialAd.a(FBInterstitial.this);
					clickInterface.onClick();
				}
			});
			available = false;
			try {
				interstitialAd.c();
				show = true;
			} catch (Exception e) {
				CCLog.e("FBInterstitial showEnd failed");
			}
		} else {
			// When nothing is ready, showEnd runs the end callback immediately so the end flow
			// goes on without an ad, and it still returns false.
			clickInterface.onClick();
		}
		return show;
	}

	@Override
	public void onInterstitialDisplayed(a_2 ad) {
	}

	@Override
	public void onInterstitialDismissed(a_2 ad) {
	}

	@Override
	public void onError(a_2 ad, c error) {
		// Errors are only logged; available keeps whatever value it had.
		CCLog.i("FBInterstitial onError: " + error.b());
	}

	@Override
	public void onAdLoaded(a_2 ad) {
		available = true;
		CCLog.i("FBInterstitial onAdLoaded");
		CCLog.i("FBInterstitial onAdLoaded: " + ad.toString());
	}

	@Override
	public void onAdClicked(a_2 ad) {
		CCLog.i("FBInterstitial onAdClicked");
	}


	@Override
	public List<NativeAdContainer> getNativeAds() {
		CCLog.i("FBNative getNativeAds is available: " + availableNative);
		List<NativeAdContainer> nativeAds;
		if (availableNative) {
			// All 20 entries share one NativeAdContainer around the single nativeAd, and
			// Collections.nCopies makes the list immutable.
			nativeAds = Collections.nCopies(20, new NativeAdContainer(nativeAd));
		} else {
			// When nothing has loaded, the native setup starts over and an empty list is returned;
			// a later call may then find availableNative set.
			initNativeAds(activity, nativeAdId);
			nativeAds = Collections.emptyList();
		}
		return nativeAds;
	}

	@Override
	public void render(Context context, LinearLayout linkLayout, NativeHeight height) {
		CCLog.i("FBNative render");
		// HEIGHT_120 stays as the size for any NativeHeight not listed in the switch.
		m.a_2 adSize = m.a_2.HEIGHT_120;
		switch (height) {
			case HEIGHT_100:
				adSize = m.a_2.HEIGHT_100;
				break;
			case HEIGHT_120:
				adSize = m.a_2.HEIGHT_120;
				break;
			case HEIGHT_300:
				adSize = m.a_2.HEIGHT_300;
				break;
			case HEIGHT_400:
				adSize = m.a_2.HEIGHT_400;
				break;
		}
		View adContainer = m.a(context, nativeAd, adSize);
		linkLayout.addView(adContainer);
		// Clearing the flag after one render makes the next getNativeAds rebuild nativeAd instead
		// of handing out the one already shown.
		availableNative = false;
	}
}
