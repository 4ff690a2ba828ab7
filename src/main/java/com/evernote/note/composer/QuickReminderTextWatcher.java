/*
 * Keeps the OK button enabled only while the title field has text; afterTextChanged is the only
 * callback that acts.
 */
package com.evernote.note.composer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class QuickReminderTextWatcher implements TextWatcher {

    final QuickReminderActivity activity;

    QuickReminderTextWatcher(QuickReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace alone counts as text here, unlike the editor action, which trims before
        // creating a reminder.
        if (TextUtils.isEmpty(s.toString())) {
            activity.okButton.setEnabled(false);
        } else {
            activity.okButton.setEnabled(true);
        }
    }

}
