/*
 * Collects the per-network keys and integer weights that AdsWrapper.init reads when it builds its
 * ad draws. Each setter stores its values and returns the same builder, so calls can be chained in
 * any order before init. A weight counts how many of the 100 draw slots a network claims. Zero,
 * the default, keeps a network out of that draw. The end weights feed a separate draw that runs
 * when a session closes.
 */
package com.tellato.ads;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;

public class AdConfigBuilder {

	String mobileCoreKey = null;
	AdUnitEventListener adUnitEventListener = null;
	CallbackResponse callbackResponse = null;
	/**
	 * The MobileCore weight is a slot count out of 100 in the main draw. The end weight is a slot
	 * count in the end-of-session draw. Both must be set before AdsWrapper.init, because init
	 * reads them only once.
	 */
	int mobileCoreProbability = 0;
	int mobileCoreEndProbability = 0;

	String admobUnitId = null;
	String adsIdentifier = null;
	int admobProbability = 0;

	int mmediaProbability = 0;
	String mmediaApid = null;
	int mmediaEndProbability = 0;

	String vungleAppId = null;
	int vungleProbability = 0;

	String startAppId = null;
	String startAppDevId = null;
	int startAppProbability = 0;
	int startAppEndProbability = 0;

	String chartboostAppId = null;
	String chartboostAppSignature = null;
	int chartboostProbability = 0;

	/**
	 * This overload leaves mobileCoreEndProbability as it was, so unless an earlier call set it,
	 * it stays 0 and MobileCore gets no end slots.
	 */
	@Deprecated
	public AdConfigBuilder setMobileCoreKey(String key, int probability ) {
		this.mobileCoreKey = key;
		this.mobileCoreProbability = probability;
		return this;
	}

	public AdConfigBuilder setMobileCoreKey(String key, int probability, int endProbability ) {
		this.mobileCoreKey = key;
		this.mobileCoreProbability = probability;
		this.mobileCoreEndProbability = endProbability;
		return this;
	}
	
	@Deprecated
	public AdConfigBuilder setMmedia(String apid, int probability){
		this.mmediaProbability = probability;
		this.mmediaApid = apid;
		return this;
	}

	public AdConfigBuilder setAdUnitEventListener(AdUnitEventListener listener ) {
		this.adUnitEventListener = listener;
		return this;
	}

	/**
	 * Admob has no end weight, so it only ever joins the main draw.
	 */
	public AdConfigBuilder setAdmob(String id, int probability ) {
		this.admobUnitId = id;
		this.admobProbability = probability;
		return this;
	}

	public AdConfigBuilder setAdsIdentifier(String s) {
		adsIdentifier = s;
		return this;
	}

	public AdConfigBuilder setCallbackResponse(CallbackResponse callbackResponse ) {
		this.callbackResponse = callbackResponse;
		return this;
	}

	/**
	 * Like the deprecated MobileCore setter, this leaves startAppEndProbability unchanged, which
	 * keeps StartApp out of the end draw unless it was set earlier.
	 */
	@Deprecated
	public AdConfigBuilder setStartApp(String startAppDevId, String startAppId, int probability ) {
		this.startAppDevId = startAppDevId;
		this.startAppId = startAppId;
		this.startAppProbability = probability;
		return this;
	}

	public AdConfigBuilder setStartApp(String startAppDevId, String startAppId, int probability, int endProbability ) {
		this.startAppDevId = startAppDevId;
		this.startAppId = startAppId;
		this.startAppProbability = probability;
		this.startAppEndProbability = endProbability;
		return this;
	}

}
