// Stand-in for the MobileCore ad SDK's confirmation callback (ironSource); the real SDK can't be had here.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE { AGREEMENT_AGREE, INTERSTITIAL_CLOSED, INTERSTITIAL_NOT_SHOWN }

	void onConfirmation(TYPE type);
}
