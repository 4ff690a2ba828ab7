/*
 * Submits the setup form when Enter is released on the watched view and returns true so that event
 * is consumed; every other key event returns false and passes on.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

final class SetupKeyListener
        implements android.view.View.OnKeyListener {

    final UserSetupActivity activity;

    SetupKeyListener(UserSetupActivity userSetupActivity) {
        activity = userSetupActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        // Only the key's release submits, so a single press submits once.
        if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            activity.submitSetup();
            result = true;
        }
        return result;
    }
}
