/*
 * Holds a LoadNoteTask; unless that task's fragment has exited, it records the FDShareNoteDialog
 * page view and then opens dialog 130.
 */
package com.evernote.ui;

final class FDShareRunnable
    implements Runnable
{
    final LoadNoteTask callback;

    FDShareRunnable(LoadNoteTask paramCallback)
    {
        this.callback = paramCallback;
    }

    public final void run()
    {
        if (!this.callback.fragment.exited)
        {
            this.callback.fragment.tracker.trackPageView("NoteViewFragment-FDShareNoteDialog");
            this.callback.fragment.showDialogSafely(130);
        }
    }
}
