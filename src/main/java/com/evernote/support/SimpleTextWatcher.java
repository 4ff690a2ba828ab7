/*
 * A base watcher for the customer support form that gives subclasses the activity and leaves only
 * afterTextChanged to write.
 */
package com.evernote.support;

import android.text.Editable;
import android.text.TextWatcher;

/** A text watcher of the support form's fields that reacts only after the text changed. */
abstract class SimpleTextWatcher implements TextWatcher {
    /**
     * Package-private so subclasses in this package can reach the activity.
     */
    final CustomerSupportActivity supportActivity;

    SimpleTextWatcher(CustomerSupportActivity activity) {
        this.supportActivity = activity;
    }

    /**
     * Both callbacks before the change is applied do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
