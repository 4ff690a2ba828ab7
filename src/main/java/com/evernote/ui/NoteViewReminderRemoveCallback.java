/*
 * Callback for a reminder removal task. Like the add callback, it acts only while the fragment is
 * ready: it hides the progress indicator, refreshes the UI, then reports the outcome with a toast.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

/*Reminder removal task callback. */
final class NoteViewReminderRemoveCallback implements TaskCallback {

    final NoteViewFragment fragment;

    /**
     * String resource for the success toast, supplied by the caller, so one callback class can
     * show different success messages.
     */
    final int toastResId;

    NoteViewReminderRemoveCallback(NoteViewFragment fragment, int resId) {
        this.fragment = fragment;
        toastResId = resId;
    }

    @Override
    public final void onComplete(Exception e, Object obj) {
        if (fragment.isFragmentReady()) {
            fragment.showProgress(false);
            fragment.updateUi();
            // Failure always shows the generic operation-failed text, whatever toastResId holds.
            if (e != null) {
                Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                NoteViewFragment.log.b("reminder: could not be removed", e);
            } else {
                NoteViewFragment.log.a("reminder removed");
                Toast.makeText(Evernote.getAppContext(), toastResId, Toast.LENGTH_LONG).show();
                // Only success restarts the reminder service; failure and cancel leave it
                // untouched.
                ReminderUtil.startReminderService(Evernote.getAppContext());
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
