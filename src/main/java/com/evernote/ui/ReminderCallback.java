/*
 * Completion callback for the task that adds a reminder to the note, and it does nothing once the
 * fragment is no longer ready. It always hides the progress indicator first. On failure it shows
 * an operation-failed toast and logs the error. On success it stores the new reminder time, clears
 * the due and done times and opens the reminder popup.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.ui.actionbar.ActionItem;

final class ReminderCallback
    implements TaskCallback
{
    final NoteViewFragment fragment;
    /**
     * The reminder time to record on success; it replaces the fragment's reminderTime only after
     * the task reports no exception.
     */
    final long reminderTime;
    final ActionItem actionItem;

    ReminderCallback(NoteViewFragment paramNoteViewFragment, long reminderTime, ActionItem paramActionItem)
    {
        this.fragment = paramNoteViewFragment;
        this.reminderTime = reminderTime;
        this.actionItem = paramActionItem;
    }

    @Override
    public final void onComplete(Exception exception, Object param)
    {
        if (this.fragment.isFragmentReady())
        {
            this.fragment.showProgress(false);
            if (exception != null)
            {
                Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                NoteViewFragment.log.b("reminder: could not be added", exception);
            }
            else
            {
                this.fragment.reminderTime = this.reminderTime;
                this.fragment.reminderDueTime = 0L;
                this.fragment.reminderDoneTime = 0L;
                this.actionItem.setPopupOnClick(true);
                this.fragment.showBackButton();
                // The popup is anchored to the reminder view and is skipped if that view cannot be
                // found.
                View localView = this.fragment.findViewByIdSafe(R.id.reminder);
                if (localView != null)
                    this.actionItem.showPopup(localView);
                NoteViewFragment.log.a((Object) "reminder: added ");
            }
        }
    }

    @Override
    public final void onCancelled()
    {
        if (this.fragment.isFragmentReady())
        {
            this.fragment.showProgress(false);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
