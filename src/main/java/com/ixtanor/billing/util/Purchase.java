package com.ixtanor.billing.util;

/**
 * An in-app purchase: its SKU and the developer payload sent when it was made.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}
	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String toString() { return "Purchase: " + mSku; }
}
