/*
 * When run, loads the stored URI into the fragment's web view as a string. The URI must not be
 * null, because toString is called on it.
 */
package com.evernote.ui;

import android.net.Uri;

final class LoadUrlRunnable implements Runnable {

    final NewNoteFragment fragment;
    final Uri url;

    LoadUrlRunnable(NewNoteFragment fragment, Uri url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.webView.loadUrl(url.toString());
    }
}
