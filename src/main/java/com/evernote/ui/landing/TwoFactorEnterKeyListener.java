/*
 * Submits the two-factor code when Enter is pressed in the view it is attached to.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * Used to respond to the enter key.
 */
final class TwoFactorEnterKeyListener implements View.OnKeyListener {

    final TwoFactorFragment fragment;

    TwoFactorEnterKeyListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Only the key-down event submits, so one press triggers one submit; returning true
        // consumes the event, and other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {
            fragment.submitCode();
            return true;
        }
        return false;
    }
}
