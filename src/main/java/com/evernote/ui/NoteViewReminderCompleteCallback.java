/*
 * Callback for a task that marks a reminder complete. On success it shows the reminder-done toast
 * and restarts the reminder service; on error or cancel it shows the operation-failed toast.
 * Unlike the add and remove callbacks, both methods wrap their work in a try block.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

final class NoteViewReminderCompleteCallback implements TaskCallback {

    final NoteViewFragment fragment;

    NoteViewReminderCompleteCallback(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(Exception e, Object obj) {
        // Any exception thrown during the UI updates is caught, and the catch still hides the
        // progress indicator and shows a failure toast.
        try {
           if(fragment.isFragmentReady()) {
               fragment.showProgress(false);
               fragment.updateUi();
               if(e != null) {
                   Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
                   NoteViewFragment.log.b("reminder: could not be marked complete", e);
               } else {
                   NoteViewFragment.log.a("reminder complete");
                   Toast.makeText(Evernote.getAppContext(), R.string.reminder_done, Toast.LENGTH_LONG).show();
                   ReminderUtil.startReminderService(Evernote.getAppContext());
               }
           }
        } catch(Exception exception) {
            // The catch path skips the isFragmentReady check and calls showProgress directly.
            NoteViewFragment.log.a("reminder complete error", exception);
            fragment.showProgress(false);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCancelled() {
        try {
            // The call to log.b comes before the readiness check, so it runs even when no UI work
            // follows.
            NoteViewFragment.log.b("reminder: could not be marked complete due to cancel");
            if (fragment.isFragmentReady()) {
                fragment.showProgress(false);
                Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            NoteViewFragment.log.a("reminder cancel error", e);
            fragment.showProgress(false);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
