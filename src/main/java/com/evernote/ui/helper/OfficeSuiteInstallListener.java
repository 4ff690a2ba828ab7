/*
 * A StringTransform that returns the url it is given unchanged, so MarketUtils.installApp goes on
 * with the exact URL it found. An empty URL comes back empty as well. The LOG call before the
 * return does not change the result.
 */
package com.evernote.ui.helper;

import android.content.Context;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.StringTransform;

/**
 * Sees the market URL MarketUtils.installApp found for OfficeSuite, logs it and keeps it; an empty one
 * makes MarketUtils fall back to direct download.
 */
final class OfficeSuiteInstallListener implements StringTransform {
  static final org.a.a.m LOG = LoggerFactory.getLogger(OfficeSuiteInstallListener.class.getSimpleName());
  final Context context;

  OfficeSuiteInstallListener(Context context) {
    this.context = context;
  }

  @Override
  public final String transform(String url) {
    LOG.d("install OfficeSuite from " + url);
    return url;
  }
}
