/*
 * Posted by DraftSaveListener.onSaveFinish with the formatted reminder_added_to message. When run,
 * shows it as a short toast through the application context and logs it.
 */
package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.Evernote;

final class SavedToastRunnable implements Runnable {

    final DraftSaveListener listener;
    final String message;

    SavedToastRunnable( DraftSaveListener listener, String message ) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(Evernote.getAppContext(), message, Toast.LENGTH_SHORT).show();
        QuickReminderActivity.log.a((Object) ("QuickReminderActivity:onSaveFinish toast shown: " + message));
    }
}
