/*
 * Hides the summary error icon once the field holds any text, whitespace included;
 * checkRequiredFields still rejects whitespace-only summaries on submit.
 */
package com.evernote.support;

import android.text.Editable;

import com.evernote.R;

final class SummaryTextWatcher extends SimpleTextWatcher {
    final CustomerSupportActivity activity;

    SummaryTextWatcher(CustomerSupportActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.setErrorVisible(R.id.summary, false);
        }
    }
}
