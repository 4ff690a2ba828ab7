/*
 * Receives billing progress events and turns each one into a runnable posted to the activity's UI
 * thread, so that dialog and view changes never run on the caller's thread. Events are dropped
 * when the fragment is not ready or has no activity.
 */
package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.market.billing2.ProgressEvent;
import com.evernote.market.billing2.ProgressListener;

final class BillingListener implements ProgressListener {
    final FeaturetteFragment fragment;

    BillingListener(FeaturetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(ProgressEvent event, Object arg) {
        // Readiness is checked here on the caller's thread, and again inside the runnables that
        // check it, because the fragment may stop being ready before the posted runnable runs.
        if (fragment.isFragmentReady()) {
            final Activity activity = fragment.activity;

            switch (event) {
                case SHOW_PROGRESS:
                    if (activity != null) {
                        activity.runOnUiThread(new ShowProgressRunnable(this));
                    }
                    break;
                case END_PROGRESS:
                    if (activity != null) {
                        // The event argument is handed on as is; EndProgressRunnable reads a
                        // non-null value as a failed purchase.
                        activity.runOnUiThread(new EndProgressRunnable(this, arg));
                    }
                    break;
                case SHOW_WEB_BILLING:
                    if (activity != null) {
                        activity.runOnUiThread(new WebBillingFallback(this, arg));
                    }
                    break;
                case BILLING_PENDING:
                    if (activity != null) {
                        activity.runOnUiThread(new BillingPendingRunnable(this));
                    }
                    break;
                // Any other event value is ignored.
                default:
                    break;
            }
        }
    }
}
