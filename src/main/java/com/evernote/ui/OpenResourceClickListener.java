/*
 * Dialog button handler that opens a note attachment through viewAttachment with the URI and MIME
 * type captured at construction. If that call throws, it sets title resource 131 on the fragment
 * and logs the failure, so the exception does not reach the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.net.Uri;

final class OpenResourceClickListener
    implements DialogInterface.OnClickListener
{
    final NoteViewFragment fragment;
    final Uri uri;
    final String mimeType;

    OpenResourceClickListener(NoteViewFragment paramNoteViewFragment, Uri paramUri, String mimeType)
    {
        this.fragment = paramNoteViewFragment;
        this.uri = paramUri;
        this.mimeType = mimeType;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            this.fragment.viewAttachment(this.uri, this.mimeType);
            return;
        }
        catch (Exception localException)
        {
            this.fragment.setTitleResource(131);
            NoteViewFragment.log.d("Failed to open note resource", localException);
        }
    }
}
