/*
 * Holds process-wide state: it initialises the ad SDK when the app starts and keeps the spacing
 * setting, the premium flag and the JSON of the current drawing in memory for the activities and
 * the wallpaper service, without persisting any of them itself.
 */
package com.ixtanor.animateddrawings;

import kits.sdk.android.base.SdkInitializer;

import android.app.Application;

import com.adkit.setup.AdsConfig;
import com.adkit.setup.core.AdsCallbacks;

public class WallpainterApplication extends Application {

	private Integer spacing = 75;
	private boolean premium = false;
	/**
	 * Stays null until set; the wallpaper service then reads the saved preference instead.
	 */
	private String json;
	
	@Override
	public void onCreate() {
		super.onCreate();
        SdkInitializer.init(this, new AdsConfig(), new AdsCallbacks());
	}

	public void setSpacing(Integer spacing) {
		this.spacing = spacing;
	}

	public Integer getSpacing() {
		return spacing;
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	
	
}
