// Stand-in for the StartApp ad SDK's set-up call; the real SDK can't be had here.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
