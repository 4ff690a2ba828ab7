/*
 * Handles the keyboard action on the reminder title. Non-blank text requests a reminder, then
 * clears the title, the reminder date and the date button icon for the next entry.
 */
package com.evernote.note.composer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evernote.R;

final class QuickReminderEditorActionListener implements
        TextView.OnEditorActionListener {

    final QuickReminderActivity activity;

    QuickReminderEditorActionListener(QuickReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        try {

            // The text is trimmed first, so whitespace alone creates nothing.
            if (!TextUtils.isEmpty(v.getText().toString().trim())) {

                QuickReminderActivity.requestCreateReminder(activity, false);
                activity.titleEdit.setText("");
                QuickReminderActivity.clearReminderDate(activity);
                activity.datePicker
                        .setImageResource(R.drawable.ic_reminder_add_date);
            }

        } catch (Exception ex) {
            // Failures are logged and swallowed. Returning true always consumes the action.
            QuickReminderActivity.log.b("QuickReminderActivity:", ex);
        }
        return true;
    }

}
