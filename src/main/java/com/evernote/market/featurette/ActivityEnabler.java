/*
 * Re-enables the featurette fragment's cart button, posted to the UI thread after a cart request
 * fails, unless the activity is already finishing; any exception is logged.
 */
package com.evernote.market.featurette;

import android.app.Activity;

final class ActivityEnabler implements Runnable {
    final FeaturetteCartListener owner;
    final Activity activity;

    ActivityEnabler(FeaturetteCartListener owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (!activity.isFinishing()) {
                // The finishing check runs again here because the activity may start finishing
                // after the runnable was queued and before it runs.
                owner.fragment.cartButton.setEnabled(true);
            }
        } catch (Exception e) {
            FeaturetteFragment.LOG.b("", e);
        }
    }
}
