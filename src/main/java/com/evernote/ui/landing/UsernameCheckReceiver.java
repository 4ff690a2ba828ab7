/*
 * Passes only broadcasts whose action is the username check result on to
 * RegistrationFragment.handleCheckUsernameResult, together with the whole intent.
 */
package com.evernote.ui.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for the name check result
 *
 */
final class UsernameCheckReceiver extends BroadcastReceiver {

    /* package */ final RegistrationFragment fragment;

    /* package */ UsernameCheckReceiver(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps a null action from throwing; any other action is
        // ignored.
        if ("com.evernote.action.CHECK_USERNAME_RESULT".equals(intent.getAction())) {
            RegistrationFragment.handleCheckUsernameResult(fragment, intent);
        }
    }
}
