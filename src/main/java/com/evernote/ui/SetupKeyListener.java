package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Submits the setup form when Enter is released.
 */
final class SetupKeyListener
        implements android.view.View.OnKeyListener {

    final UserSetupActivity activity;

    SetupKeyListener(UserSetupActivity userSetupActivity) {
        activity = userSetupActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        // Key code 66 is KEYCODE_ENTER and action 1 is ACTION_UP, so a single press submits once.
        if (66 == keyCode && keyEvent.getAction() == 1) {
            activity.submitSetup();
            // Consumes only that event; other keys pass through.
            result = true;
        }
        return result;
    }
}
