package com.mediation.ads.wrapper.offerwalls;

import android.app.Activity;
import android.view.View;

/**
 * An offerwall behind a button (the parent view).
 */
public interface Offerwall {

	/** Shows the button when the offerwall is ready and hides it otherwise. */
	void prepare(Activity activity, View parentView);

	void show();
}
