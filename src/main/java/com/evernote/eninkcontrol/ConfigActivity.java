/*
 * Preference screen whose headers come from preference_headers and which forwards every shared
 * preference change to the ConfigManager singleton, so settings edited here update the
 * configuration the ink control reads.
 */
package com.evernote.eninkcontrol;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evernote.eninkcontrol.config.ConfigManager;

import java.util.List;

public class ConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	ConfigManager configManager;
	
	private final String sendLogKey = "SendLog";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		configManager = ConfigManager.getInstance(this);
		// Registered on ConfigManager's own preferences, so edits made on these screens reach
		// onSharedPreferenceChanged.
		configManager.getPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		configManager.onPreferenceChanged(sharedPreferences, key);
	}

}
