/*
 * Submit button handler; every click goes to the activity's submit(), which validates the form
 * before anything is sent.
 */
package com.evernote.support;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final CustomerSupportActivity activity;

    SubmitClickListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submit();
    }
}
