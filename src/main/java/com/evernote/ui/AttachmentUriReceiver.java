/*
 * Broadcast receiver that copies the resource and replacement URIs from an ACTION_RESOURCE_URIS
 * broadcast into the note view fragment, where ShareNoteRunnable and ShareNoteDialogRunnable later
 * read them.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

final class AttachmentUriReceiver extends BroadcastReceiver
{
    final NoteViewFragment fragment;

    AttachmentUriReceiver(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        // A broadcast that arrives while the fragment is not ready, or that carries any other
        // action, is ignored and leaves the previous URIs in place.
        if (this.fragment.isFragmentReady())
        {
            String str = paramIntent.getAction();
            if (NoteViewFragment.ACTION_RESOURCE_URIS.equals(str))
            {
                Bundle localBundle = paramIntent.getExtras();
                this.fragment.resourceUri = Uri.parse(localBundle.getString(NoteViewFragment.EXTRA_RESOURCE_URI));
                this.fragment.replacementUri = Uri.parse(localBundle.getString(NoteViewFragment.EXTRA_REPLACEMENT_URI));
            }
        }
    }
}
