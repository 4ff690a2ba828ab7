/*
 * Click handler for the tablet layout's close button; it finishes the support activity, leaving
 * the form without submitting anything.
 */
package com.evernote.support;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final CustomerSupportActivity activity;

    CloseClickListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
