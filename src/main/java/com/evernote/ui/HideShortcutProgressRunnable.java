/*
 * Hides the fragment's shortcut addition area; as a Runnable it can be posted to the UI thread,
 * where view visibility must be changed.
 */
package com.evernote.ui;

import android.view.View;

final class HideShortcutProgressRunnable implements Runnable {

    final ShortcutsFragment fragment;

    HideShortcutProgressRunnable(ShortcutsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.shortcutAdditionArea.setVisibility(View.GONE);
    }
}
