// Stand-in for the ads kit's start-up call; the real kit can't be had here. It does nothing.
package kits.sdk.android.base;

import android.content.Context;

import com.adkit.setup.AdsConfig;
import com.adkit.setup.core.AdsCallbacks;

public class SdkInitializer {

	public static void init(Context context, AdsConfig config, AdsCallbacks callbacks) {
	}
}
