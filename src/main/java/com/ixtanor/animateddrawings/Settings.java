/*
 * Shows a preference screen for the spacing setting. On open it selects the value stored in
 * WALLPAINTER_STATE, or the first list entry if none is stored; on pause it saves the chosen value
 * and passes it to the application object as an integer.
 */
package com.ixtanor.animateddrawings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity implements Const {
	ListPreference list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		list = ((ListPreference) this.findPreference( "listpref" ));
		getPreferences();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setPrefereces();
	}
	
	private void getPreferences() {
		SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
		String value = prefs.getString("SETTINGS_SPACING", list.getEntryValues()[0].toString());
		list.setValue(value);
	}
	
	private void setPrefereces() {
		SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SETTINGS_SPACING", list.getValue());
		// Integer.valueOf throws NumberFormatException if the selected entry value is not numeric.
		editor.commit();
		((WallpainterApplication) getApplication()).setSpacing(Integer.valueOf(list.getValue()));
	}
	
}
