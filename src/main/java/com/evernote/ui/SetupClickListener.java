/*
 * Click handler that submits the account setup form through submitSetup, whichever view was
 * clicked.
 */
package com.evernote.ui;

import android.view.View;

final class SetupClickListener implements View.OnClickListener {

    final UserSetupActivity activity;

    SetupClickListener(UserSetupActivity userSetupActivity) {
        activity = userSetupActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.submitSetup();
    }
}
