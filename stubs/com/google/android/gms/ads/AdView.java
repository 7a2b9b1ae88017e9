// Stand-in for the AdMob banner view (Google Mobile Ads SDK); the real SDK can't be had here. No ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest adRequest;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The ad unit the banner is loaded from. */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Keeps the request; no banner ever fills. */
	public void loadAd(AdRequest request) {
		adRequest = request;
	}

	/** The request last loaded (null before any). */
	public AdRequest getAdRequest() {
		return adRequest;
	}
}
