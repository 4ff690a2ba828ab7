/*
 * Posted by onSaveFinish when a save succeeds with a message. It first sets activity result 0.
 * Then it shows the message in a long toast using the application context, marks the toolbar as
 * collapsed and shows the back button.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.Toast;

import com.evernote.Evernote;

final class SaveSuccessToast implements Runnable {

    final NewNoteComposerCallback owner;
    final String message;

    SaveSuccessToast(NewNoteComposerCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.fragment.setActivityResult(0);
        Context context = Evernote.getAppContext();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        owner.fragment.toolbarCollapsed = true;
        owner.fragment.showBackButton();
    }
}
