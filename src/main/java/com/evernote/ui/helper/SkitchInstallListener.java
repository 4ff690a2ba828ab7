/*
 * A StringTransform that returns the url it is given unchanged, so MarketUtils.installApp goes on
 * with the same market URL, including an empty one. The LOG call before the return does not change
 * the result.
 */
package com.evernote.ui.helper;

import android.content.Context;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.StringTransform;

/**
 * Sees the market URL MarketUtils.installApp found for Skitch, logs it and keeps it; an empty one
 * makes MarketUtils fall back to direct download.
 */
final class SkitchInstallListener implements StringTransform {
  static final org.a.a.m LOG = LoggerFactory.getLogger(SkitchInstallListener.class.getSimpleName());
  final Context context;

  SkitchInstallListener(Context context) {
    this.context = context;
  }

  @Override
  public final String transform(String url) {
    LOG.d("install Skitch from " + url);
    return url;
  }
}
