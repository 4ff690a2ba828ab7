/*
 * Opens DateTimePickerActivity when clicked, seeded with the activity's current reminder date. The
 * result returns to the activity under request code 1.
 */
package com.evernote.note.composer;

import android.content.Intent;
import android.view.View;

import com.evernote.ui.datetimepicker.DateTimePickerActivity;

final class QuickReminderDateListener implements View.OnClickListener {

    final QuickReminderActivity activity;

    QuickReminderDateListener(QuickReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, DateTimePickerActivity.class);
        // A value of 0 means no date is chosen, so the picker then starts without EXTRA_DATE.
        if (activity.reminderDate != 0) {
            intent.putExtra("EXTRA_DATE", activity.reminderDate);
        }
        activity.startActivityForResult(intent, 1);
    }

}
