/*
 * UI-thread success path after NoteEditingRunnable has loaded an existing note. A detached
 * fragment goes to handleDetached; an attached one has its progress dialog hidden and the editor
 * shown for the launching intent.
 */
package com.evernote.ui;

import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

final class NoteEditingResultRunnable implements Runnable {

    final NoteEditingRunnable parent;

    NoteEditingResultRunnable(NoteEditingRunnable editingTask) {
        super();
        this.parent = editingTask;
        return;
    }

    @Override
    public final void run() {
        try {
            try {
                if (!this.parent.noteFragment.isAttachedToActivity()) {
                    this.parent.noteFragment.handleDetached();
                } else {
                    this.parent.noteFragment.dismissProgressDialog();
                    this.parent.noteFragment.showNoteEditor(this.parent.intent);
                }
            } catch (Exception e) {
                // Failures in the detached check or the editor setup are logged and sent to the
                // error reporter; an exception thrown while reporting falls to the outer catch,
                // which only logs.
                NewNoteFragment.log.error("mHandler-outer", e);
                ErrorReporter.reportException(new ReportedException(e), true);
            }
        } catch (Exception e) {
            NewNoteFragment.log.error("mHandler-inner", e);
        }
        return;
    }
}
