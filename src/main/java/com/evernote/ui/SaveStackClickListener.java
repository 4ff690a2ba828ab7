/*
 * Save handler for the stack rename popup. It dismisses the dialog, asks EvernoteService to rename
 * the stack through a SAVE_STACK intent, then removes dialog 34.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evernote.client.EvernoteService;

/**
 * Click handler for the save button in the rename stack popup.
 */
final class SaveStackClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;
    final com.evernote.ui.helper.StackGroup stack;

    SaveStackClickListener(NotebookFragment frag, com.evernote.ui.helper.StackGroup sg) {
        this.fragment = frag;
        this.stack = sg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("com.evernote.action.SAVE_STACK", (Uri) null,
                fragment.activity, EvernoteService.class);
        // The old name comes from the StackGroup and the new one from fragment.pendingStackName,
        // which must be set before the click.
        intent.putExtra("old_stack", stack.name);
        intent.putExtra("new_stack", fragment.pendingStackName);
        fragment.activity.startService(intent);
        fragment.removeDialogSafely(34);
    }
}
