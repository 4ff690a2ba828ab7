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
        // Enter submits on both the down and the up event, so a single press can submit twice.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            fragment.submitReset();
            return true;
        }
        return false;
    }
}
