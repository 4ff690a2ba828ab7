/*
 * Hides the email error icon once the field holds any text; validity is checked only on submit,
 * which may show the icon again.
 */
package com.evernote.support;

import android.text.Editable;

import com.evernote.R;

final class EmailTextWatcher extends SimpleTextWatcher {
    final CustomerSupportActivity activity;

    EmailTextWatcher(CustomerSupportActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.setErrorVisible(R.id.email, false);
        }
    }
}
