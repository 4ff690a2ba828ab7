/*
 * Dialog button handler that passes an attachment's URI, file name and MIME type to editAttachment
 * in that order, which differs from the constructor's order of URI, MIME type and file name. Any
 * exception sets title resource 131 and is logged, as in OpenResourceClickListener.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.net.Uri;

final class OpenResourceWithNameClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;
    final Uri uri;
    final String mimeType;
    final String fileName;

    OpenResourceWithNameClickListener(NoteViewFragment paramNoteViewFragment, Uri paramUri, String mimeType, String fileName)
    {
        this.fragment = paramNoteViewFragment;
        this.uri = paramUri;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public final void onClick(DialogInterface dialog, int which)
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
