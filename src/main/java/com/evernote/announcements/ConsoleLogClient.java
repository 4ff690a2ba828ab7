/*
 * Sends web page console messages to the Android info log with line number, text and source.
 * Returning true makes the WebView treat each message as handled.
 */
package com.evernote.announcements;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogClient extends WebChromeClient {

  ConsoleLogClient(final AnnouncementDetailFragmentWeb fragment) {
    this.fragment = fragment;
  }

  final AnnouncementDetailFragmentWeb fragment;

  @Override
  public final boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
    Log.i("TAG", "console error" + consoleMessage.lineNumber() + ": "
        + consoleMessage.message() + " - " + consoleMessage.sourceId());
    super.onConsoleMessage(consoleMessage);
    return true;
  }
}
