package com.evernote.ui;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Like OpenResourceClickListener, but also passes the file name to open the resource with.
 */
final class OpenResourceWithNameClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;
    final Uri uri;
    final String mimeType;
    final String fileName;

    OpenResourceWithNameClickListener(NoteViewFragment paramNoteViewFragment, Uri paramUri, String paramString1, String paramString2)
    {
        this.fragment = paramNoteViewFragment;
        this.uri = paramUri;
        this.mimeType = paramString1;
        this.fileName = paramString2;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        try
        {
            this.fragment.editAttachment(this.uri, this.fileName, this.mimeType);
            return;
        }
        catch (Exception localException)
        {
            this.fragment.setTitleResource(131);
            NoteViewFragment.log.d("Failed to open note resource", localException);
        }
    }
}
