/*
 * Signs in from a hardware enter or D-pad center key.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * Signs in when center or enter is pressed.
 *
 */
final class LoginSubmitKeyListener implements View.OnKeyListener {

    /* package */ final LoginFragment fragment;

    /* package */ LoginSubmitKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both keys are consumed on down and up, but signIn runs only on the down event, so one
        // press triggers one sign-in.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.signIn();
            }
            return true;
        }
        return false;
    }
}
