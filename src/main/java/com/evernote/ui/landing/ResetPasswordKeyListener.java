package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * Submits the reset when enter is pressed.
 *
 */
final class ResetPasswordKeyListener implements View.OnKeyListener {

    /* package */ final ResetPasswordFragment fragment;

    /* package */ ResetPasswordKeyListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter submits on the down event only, so a single press submits once.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.submitReset();
            }
            return true;
        }
        return false;
    }
}
