/*
 * Runnable that hides the soft keyboard bound to the window of the share settings activity's web
 * view. It gets the input method service by name and passes no extra flags.
 */
package com.evernote.ui;

import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final NotebookShareSettingsActivity activity;

    HideKeyboardRunnable(NotebookShareSettingsActivity notebookShareSettingsActivity) {
        this.activity = notebookShareSettingsActivity;
    }

    @Override
    public final void run() {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.webView.getApplicationWindowToken(), 0);
    }
}
