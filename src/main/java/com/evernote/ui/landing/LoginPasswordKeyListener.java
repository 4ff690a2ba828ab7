package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus to the password field when center or enter is pressed.
 *
 */
final class LoginPasswordKeyListener implements View.OnKeyListener {

    /* package */ final LoginFragment fragment;

    /* package */ LoginPasswordKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both center and enter are consumed, on down and on up alike, so the key never reaches
        // the field. Focus moves only on ACTION_DOWN.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.passwordField.requestFocus();
            }
            return true;
        }
        return false;
    }
}
