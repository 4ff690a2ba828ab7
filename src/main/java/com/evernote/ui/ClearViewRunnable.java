/*
 * When run, clears whatever the new-note fragment's web view is showing.
 */
package com.evernote.ui;

final class ClearViewRunnable implements Runnable {

    final NewNoteFragment fragment;

    ClearViewRunnable(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.webView.clearView();
    }
}
