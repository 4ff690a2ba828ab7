/*
 * Installs a NoteGroupCursor that HelperLoadRunnable loaded on a worker thread and posted to the
 * fragment's handler. Unless the fragment has exited, it puts the cursor into currentHelper under
 * helperLock and stops the previous helper. It then sends message 2, which makes NoteViewHandler
 * load the note from row 0, unless isNoteLoadDeferred reports that loading is deferred.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class HelperSwapRunnable
    implements Runnable
{
    final HelperLoadRunnable loadRunnable;
    final NoteGroupCursor helper;

    HelperSwapRunnable(HelperLoadRunnable paramHelperLoadRunnable, NoteGroupCursor paramNoteGroupCursor)
    {
        this.loadRunnable = paramHelperLoadRunnable;
        this.helper = paramNoteGroupCursor;
    }

    public final void run()
    {
        if (!this.loadRunnable.handler.fragment.exited)
        {
            NoteGroupCursor localNoteGroupCursor = this.loadRunnable.handler.fragment.currentHelper;
            synchronized (this.loadRunnable.handler.fragment.helperLock)
            {
                this.loadRunnable.handler.fragment.currentHelper = this.helper;
                if (localNoteGroupCursor != null)
                    localNoteGroupCursor.stopAll();
                if (!this.loadRunnable.handler.fragment.isNoteLoadDeferred())
                    this.loadRunnable.handler.fragment.handler.sendEmptyMessage(2);
            }
        }
    }
}
