/*
 * Dispatches broadcasts to LandingActivity by action string: auth, registration, bootstrap,
 * password reset and captcha results each go to one activity method, logout completion launches
 * the main activity, and storage events show or remove dialogs 334 and 331.
 */
package com.evernote.ui.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.provider.SdCardMonitor;

final class LandingReceiver extends BroadcastReceiver {

    final LandingActivity activity;

    LandingReceiver(final LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Each comparison calls equals on the literal, so a null action matches none of them and
        // reaches the SdCardMonitor check.
        final String action = intent.getAction();
        if ("com.evernote.action.GET_REGISTRATION_URLS_RESULT"
                .equals(action)) {
            activity.isLoginIntent(intent);
        } else if ("com.evernote.action.REGISTER_RESULT".equals(action)) {
            activity.isResetIntent(intent);
        } else if ("com.evernote.action.LOGIN_RESULT".equals(action)) {
            activity.matchesAuthIntent(intent);
        } else if ("com.evernote.action.LOGOUT_DONE".equals(action)) {
            activity.launchMainActivity();
        } else if ("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO_RESULT"
                .equals(action)) {
            activity.handleBootstrapResult(intent);
        } else if ("com.evernote.action.RESET_PASSWORD_RESULT"
                .equals(action)) {
            activity.isRegistrationIntent(intent);
        } else if ("com.evernote.action.GET_CAPTCHA_RESULT"
                .equals(action)) {
            activity.handleActivityIntent(intent);
        } else if ("android.intent.action.UMS_CONNECTED".equals(
                intent.getAction())) {
            // A USB mass storage connection shows dialog 334.
            activity.showDialogDelayed(334);
        } else if ("com.evernote.SD_CARD_STILL_MOUNTED".equals(
                intent.getAction())) {
            // A card that is still mounted removes both storage dialogs.
            activity.removeDialogDelayed(334);
            activity.removeDialogDelayed(331);
        } else if (SdCardMonitor.isEvernoteMediaEvent(intent)) {
            // Any other media event recognized by SdCardMonitor swaps dialog 334 for 331.
            activity.removeDialogDelayed(334);
            activity.showDialogDelayed(331);
        }
    }
}
