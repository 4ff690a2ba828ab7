package com.evernote.ui;

import android.content.Intent;

/**
 * Shows the share chooser for the built text intent, unless the activity is gone.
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
        if (!owner.activity.destroyed) {
            owner.activity.shareUtils.showShareChooser(intent, owner.activity, owner.activity);
        }
    }
}
