/*
 * Completion callback for a task that adds a reminder from the note view. Both outcomes do UI work
 * only while the fragment is ready, hiding the progress indicator and refreshing the UI. On
 * success it may refresh the note's reminder notification and restarts the reminder service; on
 * error or cancel it shows an operation-failed toast.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;

import java.util.Date;

final class NoteViewReminderAddCallback implements TaskCallback {

    final NoteViewFragment fragment;

    /**
     * Set by the caller; when false, a successful add also updates the reminder notification for
     * this note using reminderDate.
     */
    final boolean reminderWasSet;
    final Date reminderDate;

    NoteViewReminderAddCallback(NoteViewFragment fragment, boolean flag, Date date) {
        this.fragment = fragment;

        reminderWasSet = flag;
        reminderDate = date;
    }

    @Override
    public final void onComplete(Exception e, Object obj) {
        if (fragment.isFragmentReady()) {
            fragment.showProgress(false);
            fragment.updateUi();
            Context context = Evernote.getAppContext();
            // A non-null exception marks failure; the result object obj is never read.
            if (e != null) {
                Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                NoteViewFragment.log.b("reminder: could not be added", e);
            } else {
                NoteViewFragment.log.a((new StringBuilder()).append("reminder: added = ").append(reminderWasSet).append(" ").append(reminderDate).toString());
                if (!reminderWasSet) {
                    // The notification is keyed by the note guid and linked notebook guid as the
                    // fragment holds them when the task completes.
                    NotificationUtil.updateReminderNotification(context, fragment.noteGuid, fragment.linkedNotebookGuid, reminderDate);
                }
                ReminderUtil.startReminderService(context);
            }
        }
    }

    @Override
    public final void onCancelled() {
        if(fragment.isFragmentReady()) {
            fragment.showProgress(false);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
