/*
 * Callback receiving a new Configuration together with an int diff value.
 */
package com.evernote.ui;

import android.content.res.Configuration;

public interface ConfigurationChangeListener {

  public void onConfigChanged(final Configuration newConfig, final int diff);
}
