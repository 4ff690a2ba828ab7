/*
 * Background thread that looks up a notebook's name. If a name is found, it opens the
 * ShareWithFacebook screen with title, text, link, action and picture extras; if not, it asks the
 * activity to show dialog 511. Dialog 513 is removed before the screen starts, and the start is
 * skipped once the activity is destroyed.
 */
package com.evernote.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.evernote.R;

final class FacebookShareThread extends Thread {
    final NotebookShareSettingsActivity activity;
    final String guid;
    final String url;

    FacebookShareThread(NotebookShareSettingsActivity notebookShareSettingsActivity, String guid, String url) {
        this.activity = notebookShareSettingsActivity;
        this.guid = guid;
        this.url = url;
    }

    @Override
    public final void run() {
        NotebookShareSettingsActivity.LOGGER.debug((Object) "postToFacebook run()");
        String notebookName = this.activity.getNotebookName(this.guid);
        // A null or empty name ends the run here, so no intent is built and dialog 513 is not
        // removed on this path.
        if (TextUtils.isEmpty(notebookName)) {
            this.activity.showDialogDelayed(511);
            return;
        }
        Intent myIntent = new Intent();
        myIntent.setClass(this.activity, ShareWithFacebook.class);
        myIntent.putExtra("EXTRA_TITLE", notebookName);
        myIntent.putExtra("EXTRA_TEXT", this.activity.getString(R.string.check_out_sharing));
        myIntent.putExtra("EXTRA_LINK", this.url);
        myIntent.putExtra("EXTRA_ACTION_NAME", this.activity.getString(R.string.get_evernote));
        myIntent.putExtra("EXTRA_ACTION_LINK", "https://www.notes-app.example/getit");
        myIntent.putExtra("EXTRA_PICTURE_LINK", "http://www.notes-app.example/images/icons/en_app_icon-128.png");
        this.activity.removeDialogDelayed(513);
        // This runs off the UI thread after the name lookup, so the activity may already be
        // destroyed by the time the intent is ready.
        if (!this.activity.destroyed) {
            this.activity.startActivity(myIntent);
        }
    }
}
