/*
 * Click listener that asks QuickReminderActivity to create a reminder, passing true where the
 * keyboard action passes false.
 */
package com.evernote.note.composer;

import android.view.View;

final class QuickReminderToggleListener implements View.OnClickListener {

    final QuickReminderActivity activity;
    
    QuickReminderToggleListener(QuickReminderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        QuickReminderActivity.requestCreateReminder(activity, true);
    }

}
