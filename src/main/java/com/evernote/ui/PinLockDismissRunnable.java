/*
 * Runnable that, when run, passes the string it captured at construction to the pin lock
 * activity's showInvalidPassword.
 */
package com.evernote.ui;

final class PinLockDismissRunnable implements Runnable {
    final PinLockActivity activity;
    final String url;

    PinLockDismissRunnable(PinLockActivity pinLockActivity, String str) {
        this.activity = pinLockActivity;
        this.url = str;
    }

    @Override
    public final void run() {
        this.activity.showInvalidPassword(this.url);
    }
}
