package com.ixtanor.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** Returns the purchase of the given SKU, or null if the user does not own it. */
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	public void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
