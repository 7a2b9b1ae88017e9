/*
 * Tracks three readiness flags, for the interstitial, offerwall and rewarded video, from its
 * callback methods, and starts showing through calls on the shared AdsWrapper.mMediationAgent. A
 * show stores the caller's action listener or end callback in a field. fireTheAction fires it once
 * when an interstitial, rewarded video or offerwall is closed.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.f.d.c.h;
import com.f.d.e.g;
import com.f.d.e.k;
import com.f.d.e.n;

public class SuperSonicInterstitial implements ShowInterstital, ShowInterstitalEnd,
		g,
		k,
		n {

	String userId;
	String supersonicAppKey;

	boolean available = false;
	boolean availableVideo = false;
	boolean availableOfferwall = false;

	ActionAdListener actionAdListener = null;
	EndAdListener clickInterface = null;
	Activity activity = null;

	public SuperSonicInterstitial(Activity activity, String userId, String supersonicAppKey) {
		this.userId = userId;
		this.supersonicAppKey = supersonicAppKey;
		this.activity = activity;
		CCLog.i("SuperSonicInterstitial init interstitial");
	}

	@Override
	public boolean isAvailable() {
		// Any of the three flags counts, so LoadInterstitalTask's polling treats a ready offerwall
		// or video as a ready network, even though show and showEnd need the interstitial flag.
		return available || availableOfferwall || availableVideo;
	}

	@Override
	public boolean show(Activity activity) {
		boolean show = false;
		if (available) {
			// Clears any stored action so a close after this plain show does not rerun an earlier
			// caller's action.
			actionAdListener = null;
			AdsWrapper.mMediationAgent.i_();
			available = false;
			show = true;
		}
		return show;
	}

	@Override
	public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
		boolean show = false;
		CCLog.i("SuperSonicInterstitial show end: " + isAvailable());
		if (available) {
			// The callback is stored for fireTheAction. When no interstitial is ready, it is not
			// run and false is returned.
			this.clickInterface = clickInterface;
			AdsWrapper.mMediationAgent.i_();
			available = false;
			show = true;
		}
		return show;
	}

	@Override
	public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener) {
		boolean show = false;
		if (isAvailable()) {
			this.actionAdListener = actionAdListener;
			// Tries the interstitial first, then offerwall, then video. Only available is cleared
			// here. The offerwall flag stays set once its init succeeds; the video flag follows
			// the reported video availability.
			if (available) {
				AdsWrapper.mMediationAgent.i_();
			} else if (availableOfferwall) {
				AdsWrapper.mMediationAgent.a();
			} else if (availableVideo) {
				AdsWrapper.mMediationAgent.j_();
			}
			available = false;
			show = true;
		} else {
			// With nothing ready, the action runs at once and false is returned.
			actionAdListener.startAction();
		}
		return show;
	}

	private void fireTheAction() {
		// Each listener is cleared after firing, so a second close callback does nothing until a
		// new show stores one.
		if (actionAdListener != null) {
			actionAdListener.startAction();
			actionAdListener = null;
		}
		if(clickInterface!=null){
			clickInterface.onClick();
			clickInterface = null;
		}
	}

	public void onInterstitialInitSuccess() {
		// Makes the same h_() call on the shared agent that onInterstitialClose makes after each
		// close.
		AdsWrapper.mMediationAgent.h_();
	}

	@Override
	public void onInterstitialInitFailed(h error) {
	}

	public void onInterstitialReady() {
		available = true;
	}

	@Override
	public void onInterstitialLoadFailed(h error) {
		// A failed load clears the flag, and no new load is started here.
		available = false;
	}

	public void onInterstitialOpen() {
	}

	public void onInterstitialClose() {
		fireTheAction();
		AdsWrapper.mMediationAgent.h_();
	}

	public void onInterstitialShowSuccess() {
	}

	@Override
	public void onInterstitialShowFailed(h error) {
	}

	public void onInterstitialClick() {
	}

	@Override
	public void onRewardedVideoInitSuccess() {
		availableVideo = true;
	}

	@Override
	public void onRewardedVideoInitFail(h error) {
	}

	public void onRewardedVideoAdOpened() {
	}

	public void onRewardedVideoAdClosed() {
		fireTheAction();
	}

	@Override
	public void onVideoAvailabilityChanged(boolean videoAvailable) {
		// The flag follows the reported availability directly, so it can drop back to false after
		// onRewardedVideoInitSuccess has set it.
		availableVideo = videoAvailable;
	}

	public void onVideoStart() {
	}

	public void onVideoEnd() {
	}

	public void onRewardedVideoAdRewarded(com.f.d.d.g reward) {
	}

	@Override
	public void onRewardedVideoShowFail(h error) {
	}

	public void onOfferwallInitSuccess() {
		// Nothing in this class clears the offerwall flag once it is set.
		availableOfferwall = true;
	}

	@Override
	public void onOfferwallInitFail(h error) {
	}

	public void onOfferwallOpened() {
	}

	public void onOfferwallShowFail(h error) {
	}

	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		return false;
	}

	public void onGetOfferwallCreditsFail(h error) {
	}

	public void onOfferwallClosed() {
		fireTheAction();
	}
}
