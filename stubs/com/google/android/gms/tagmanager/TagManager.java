// Stand-in for Google Tag Manager; the real library can't be had here. It never downloads: a container
// is read from the default container resource it is handed.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

	private static TagManager instance;

	private final Context context;
	private final DataLayer dataLayer = new DataLayer();

	private TagManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null) instance = new TagManager(context);
		return instance;
	}

	public void setVerboseLoggingEnabled(boolean enable) {
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

	/** Reads the default container (a flat JSON object of string values) from the raw resource. */
	public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
		return new PendingResult<ContainerHolder>(new ContainerHolder(context, defaultContainerResourceId));
	}
}
