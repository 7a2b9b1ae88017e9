// Stand-in for the Play billing service helper; the real service can't be had here. It answers unpaid:
// set-up succeeds, the inventory holds no purchase and every purchase flow fails. Callbacks run at once.
package com.ixtanor.billing.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	/** Play billing's "billing unavailable" response code. */
	static final int BILLING_UNAVAILABLE = 3;

	public boolean mAsyncInProgress = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable: no billing service here."), null);
	}
}
