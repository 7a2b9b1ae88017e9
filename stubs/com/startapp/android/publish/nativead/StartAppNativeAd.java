// Stand-in for the StartApp native ad; the real SDK can't be had here. No ad ever fills.
package com.startapp.android.publish.nativead;

import android.content.Context;

public class StartAppNativeAd {

	public StartAppNativeAd(Context context) {
	}
}
