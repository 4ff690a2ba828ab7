package com.evernote.ui;

import android.content.Intent;

/**
 * Runs a login through the share task, but only while no feed parameters have been set on the
 * activity.
 */
final class FacebookLoginRunnable implements Runnable {

    final ShareTextThread owner;

    final Intent intent;

    FacebookLoginRunnable(ShareTextThread owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Once feedParams is non-null, login is skipped so the feed dialog is not requested twice.
        if (!owner.activity.feedParams) {
            owner.activity.shareTask.login(intent, owner.activity, owner.activity);
        }
    }
}
