// Stand-in for Google Tag Manager's container; the real library can't be had here. An unknown key reads as "".
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {

	private final JSONObject values;
	private final long lastRefreshTime = System.currentTimeMillis();

	Container(JSONObject values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.optString(key, "");
	}

	public boolean getBoolean(String key) {
		return values.optBoolean(key, false);
	}

	public double getDouble(String key) {
		return values.optDouble(key, 0);
	}

	public long getLong(String key) {
		return values.optLong(key, 0);
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}
}
