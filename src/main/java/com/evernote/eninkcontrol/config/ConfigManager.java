/*
 * Lazily creates one shared instance bound to the default shared preferences and copies three
 * boolean flags into public fields, each false unless set in the preferences. The constructor
 * reads them once through onPreferenceChanged with a null key.
 */
package com.evernote.eninkcontrol.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The ink control's settings, read from the default shared preferences and kept up to date. */
public final class ConfigManager {
	public static final String KEY_USE_OPENGL = "UseOpenGL";
	public static final String KEY_FIXED_PAGE_SIZE = "FixedPageSize";
	public static final String KEY_ALTERNATE_RENDERING = "AlternateRendering";

	private static ConfigManager instance;

	private final SharedPreferences preferences;
	public boolean useOpenGL;
	public boolean fixedPageSize;
	public boolean alternateRendering;

	private ConfigManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		onPreferenceChanged(preferences, null);
	}

	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * The key is ignored, so any change, or null, rereads every flag.
	 */
	public void onPreferenceChanged(SharedPreferences prefs, String key) {
		useOpenGL = prefs.getBoolean(KEY_USE_OPENGL, false);
		fixedPageSize = prefs.getBoolean(KEY_FIXED_PAGE_SIZE, false);
		alternateRendering = prefs.getBoolean(KEY_ALTERNATE_RENDERING, false);
	}
}
