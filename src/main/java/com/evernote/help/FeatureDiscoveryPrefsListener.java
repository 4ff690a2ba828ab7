/*
 * Reacts to any shared-preference change, whatever the key, by posting a refresh onto the
 * fragment's handler instead of touching the adapter inside the callback.
 */
package com.evernote.help;

import android.content.SharedPreferences;

final class FeatureDiscoveryPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
  final FeatureDiscoveryFragment fragment;

  FeatureDiscoveryPrefsListener(FeatureDiscoveryFragment fragment)
  {
    this.fragment = fragment;
  }


  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    fragment.handler.post(new FeatureDiscoveryPrefsRunnable(this));
  }
}
