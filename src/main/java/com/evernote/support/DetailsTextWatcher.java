/*
 * Hides the details error icon once the field holds any text, whitespace included; it never shows
 * the icon again, that happens in checkRequiredFields.
 */
package com.evernote.support;

import android.text.Editable;

import com.evernote.R;

final class DetailsTextWatcher extends SimpleTextWatcher {
    final CustomerSupportActivity activity;

    DetailsTextWatcher(CustomerSupportActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.setErrorVisible(R.id.details, false);
        }
    }
}
