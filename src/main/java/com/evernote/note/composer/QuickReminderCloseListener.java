/*
 * Click listener that closes the QuickReminderActivity it was built with by calling finish().
 */
package com.evernote.note.composer;

import android.view.View;

final class QuickReminderCloseListener implements View.OnClickListener {

    final QuickReminderActivity activity;
    
    QuickReminderCloseListener(QuickReminderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
