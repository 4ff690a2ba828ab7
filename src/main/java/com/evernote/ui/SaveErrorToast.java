/*
 * Posted by onSaveFinish when a save fails with a message. Shows the message in a long toast using
 * the application context from getAppContext. It then marks the toolbar as collapsed and shows the
 * back button.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.Toast;

import com.evernote.Evernote;

final class SaveErrorToast implements Runnable {

    final NewNoteComposerCallback owner;
    final String message;

    SaveErrorToast(NewNoteComposerCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Context context = Evernote.getAppContext();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        owner.fragment.toolbarCollapsed = true;
        owner.fragment.showBackButton();
    }
}
