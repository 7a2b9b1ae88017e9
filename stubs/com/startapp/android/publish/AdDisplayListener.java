// Stand-in for the StartApp ad SDK's display listener; the real SDK can't be had here.
package com.startapp.android.publish;

public interface AdDisplayListener {

	void adHidden(Ad ad);
}
