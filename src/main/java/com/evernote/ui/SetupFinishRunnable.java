/*
 * When run, hides the activity's action bar first and then finishes the activity.
 */
package com.evernote.ui;

final class SetupFinishRunnable implements Runnable {
    final UserSetupActivity activity;

    SetupFinishRunnable(UserSetupActivity userSetupActivity) {
        activity = userSetupActivity;
    }

    @Override
    public final void run() {
        activity.actionBar.setVisible(false);
        activity.finish();
    }
}
