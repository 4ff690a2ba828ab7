/*
 * Shows a progress dialog while a share runs on a worker thread, and finishes when the share
 * completes or the dialog is cancelled. An EXTRA_SHARE_TYPE of 1 shares a note: the GUID and
 * linked notebook GUID are stored in fields before ShareThread starts. Any other type passes
 * subject, text and MIME type to ShareTextThread.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.ui.helper.NoteShareInfo;
import com.evernote.ui.helper.ShareCompletionListener;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.pinlock.LockableActivity;

public class ShareDialogActivity extends LockableActivity implements DialogInterface.OnCancelListener, ShareCompletionListener {

    protected NoteShareInfo shareInfo = null;
    protected String noteGuid = null;
    protected String linkedNotebookGuid = null;
    protected ShareUtils shareUtils = null;
    protected boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent starter = getIntent();
        Bundle extras = starter.getExtras();
        // Without extras there is nothing to share, so the activity ends before creating any
        // dialog or thread.
        if (extras == null) {
            finish();
            return;
        }

        final int type = extras.getInt("EXTRA_SHARE_TYPE");
        if (type == 1) {
            noteGuid = extras.getString("GUID");
            linkedNotebookGuid = extras.getString("LINKED_NB");
            shareUtils = new ShareUtils(this);
            shareUtils.showProgress(this);

            Thread thread = new ShareThread(this);
            thread.start();
        } else {
            shareUtils = new ShareUtils(this);
            shareUtils.showProgress(this);

            final String subject = extras.getString(Intent.EXTRA_SUBJECT);
            final String text = extras.getString(Intent.EXTRA_TEXT);
            final String mimeType = getIntent().getType();
            Thread thread = new ShareTextThread(this, subject, text, mimeType);
            thread.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTracker.trackPageView(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The flag is set before shareUtils is destroyed, and shareUtils may still be null if
        // onCreate finished early.
        destroyed = true;
        if (shareUtils != null) {
            shareUtils.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public final void onFinished() {
        finish();
    }
}
