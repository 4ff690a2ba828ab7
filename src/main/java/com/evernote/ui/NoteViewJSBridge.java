/*
 * Exposes a single log method to page script through the JavascriptInterface annotation, passing
 * each message string unchanged to the shared NoteViewFragment logger at info level.
 */
package com.evernote.ui;

import android.webkit.JavascriptInterface;

import com.evernote.ui.helper.AbstractHelper;

/**
 * Script bridge that writes messages from the note page to the fragment log.
 */
class NoteViewJSBridge extends AbstractHelper {
    final NoteViewFragment fragment;

    NoteViewJSBridge(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void log(final String s) {
        NoteViewFragment.log.info((Object)s);
    }
}
