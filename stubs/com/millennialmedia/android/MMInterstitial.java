// Stand-in for the Millennial Media interstitial; the real SDK can't be had here. No ad ever fills.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial {

	private String apid;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public boolean isAdAvailable() {
		return false;
	}

	/**
	 * Shows the fetched ad and runs whenClosed once it closes. Nothing is ever fetched here, so it
	 * returns false at once.
	 */
	public boolean display(Runnable whenClosed) {
		return false;
	}
}
