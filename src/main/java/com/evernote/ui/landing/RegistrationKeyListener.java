/*
 * Submits the registration form when the enter key is released.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * Submits the registration when the enter key is released.
 *
 */
final class RegistrationKeyListener implements View.OnKeyListener {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationKeyListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Acting only on the up event means one press submits once; the down event and all other
        // keys return false and are passed on.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            fragment.submit();
            result = true;
        }
        return result;
    }
}
