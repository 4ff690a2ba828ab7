/*
 * Background thread that looks up a notebook's name and sends a plain-text SEND intent, with a
 * formatted subject and the given text, to ShareDialogActivity. A missing name shows dialog 511
 * instead. Otherwise dialog 513 is removed first, and the start is skipped once the activity is
 * destroyed.
 */
package com.evernote.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.evernote.R;

final class ShareIntentThread extends Thread {

    final NotebookShareSettingsActivity activity;
    final String guid;
    final String text;

    ShareIntentThread(NotebookShareSettingsActivity notebookShareSettingsActivity, String guid, String text) {
        this.activity = notebookShareSettingsActivity;
        this.guid = guid;
        this.text = text;
    }

    @Override
    public final void run() {
        NotebookShareSettingsActivity.LOGGER.debug((Object) "sendShareIntent run()");
        String notebookName = this.activity.getNotebookName(this.guid);
        if (TextUtils.isEmpty(notebookName)) {
            this.activity.showDialogDelayed(511);
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // The subject string resource is formatted with the notebook name as its only argument.
        intent.putExtra("android.intent.extra.SUBJECT", String.format(this.activity.getString(R.string.sharing_notebook_subject), new Object[]{notebookName}));
        intent.putExtra("android.intent.extra.TEXT", this.text);
        // setClass makes the intent explicit, so ShareDialogActivity receives it directly and no
        // chooser is involved.
        intent.setClass(this.activity, ShareDialogActivity.class);
        this.activity.removeDialogDelayed(513);
        if (!this.activity.destroyed) {
            this.activity.startActivity(intent);
        }
    }
}
