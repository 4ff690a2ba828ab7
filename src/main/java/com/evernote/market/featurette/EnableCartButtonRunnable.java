/*
 * Runs on the UI thread after a failed cart update and enables the fragment's cart button again,
 * reaching it through the callback's listener chain.
 */
package com.evernote.market.featurette;

import android.app.Activity;

final class EnableCartButtonRunnable implements Runnable {
    final Activity activity;
    final CartCallbackAdapter owner;

    EnableCartButtonRunnable(CartCallbackAdapter owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // The activity is checked again because it may have started finishing after this
            // runnable was posted.
            if (!this.activity.isFinishing()) {
                this.owner.owner.fragment.cartButton.setEnabled(true);
            }
        } catch (Exception e) {
            FeaturetteFragment.LOG.error("", e);
        }
    }
}
