package com.evernote.ui;

import android.text.TextUtils;

import com.evernote.ui.helper.NoteGroupCursor;

/**
 * Loads a helper off the main thread and hands it back only if it has at least one row with a
 * non-empty first string; otherwise it is closed.
 */
final class HelperLoadRunnable
    implements Runnable
{
    final NoteViewHandler handler;

    HelperLoadRunnable(NoteViewHandler paramNoteViewHandler)
    {
        this.handler = paramNoteViewHandler;
    }

    public final void run()
    {
        NoteGroupCursor localNoteGroupCursor = this.handler.fragment.loadNoteHelper();
        if ((localNoteGroupCursor != null) && (localNoteGroupCursor.getCount2() > 0) && (!TextUtils.isEmpty(localNoteGroupCursor.getGuid(0))))
            this.handler.fragment.handler.post(new HelperSwapRunnable(this, localNoteGroupCursor));
        else if (localNoteGroupCursor != null)
            localNoteGroupCursor.close();
    }
}
