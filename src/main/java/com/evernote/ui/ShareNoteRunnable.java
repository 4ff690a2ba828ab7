/*
 * Background job that calls prefetchUri with the fragment's replacementUri, read when the thread
 * runs, so a later AttachmentUriReceiver broadcast can change which URI is fetched.
 */
package com.evernote.ui;

import android.net.Uri;

final class ShareNoteRunnable
    implements Runnable
{
    final ShareNoteClickListener clickListener;

    ShareNoteRunnable(ShareNoteClickListener paramShareNoteClickListener)
    {
        this.clickListener = paramShareNoteClickListener;
    }

    public final void run()
    {
        NoteViewFragment localNoteViewFragment = this.clickListener.fragment;
        Uri localUri1 = this.clickListener.fragment.resourceUri;
        localNoteViewFragment.prefetchUri(this.clickListener.fragment.replacementUri);
    }
}
