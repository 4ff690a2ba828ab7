/*
 * Background job that calls replaceResource with the fragment's resourceUri and replacementUri,
 * read when the thread runs rather than when this object was created.
 */
package com.evernote.ui;

final class ShareNoteDialogRunnable
    implements Runnable
{
    final ShareNoteDialogClickListener clickListener;

    ShareNoteDialogRunnable(ShareNoteDialogClickListener paramShareNoteDialogClickListener)
    {
        this.clickListener = paramShareNoteDialogClickListener;
    }

    public final void run()
    {
        this.clickListener.fragment.replaceResource(this.clickListener.fragment.resourceUri, this.clickListener.fragment.replacementUri);
    }
}
