/*
 * Shows or hides the fragment's emptyTextView according to the flag given at construction, for
 * posting to the UI thread.
 */
package com.evernote.ui;

import android.view.View;

final class ShortcutVisibilityRunnable implements Runnable {

    final ShortcutsFragment fragment;

    final boolean visible;

    ShortcutVisibilityRunnable(ShortcutsFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        fragment.emptyTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
