/*
 * A one-shot Thread whose run calls MarketUtils.downloadApp for its fixed MarketApp constant. The
 * work therefore happens off the caller's thread, and nothing waits for the thread or reports its
 * result.
 */
package com.evernote.ui.helper;

import android.content.Context;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

/**
 * Fetches Skitch through the direct download mechanism instead of the market (its lookup may do
 * network I/O, hence the thread).
 */
final class SkitchDownloadThread extends Thread {
  final Context context;

  SkitchDownloadThread(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    MarketUtils.downloadApp(context, MarketApp.SKITCH);
  }
}
