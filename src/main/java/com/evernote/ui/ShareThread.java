/*
 * Background thread that asks the share utilities to share the activity's note and stores the
 * result on the activity. On success it builds a plain-text send intent whose subject is the note
 * name and whose text is the link followed by any snippet, then posts it to the UI thread to open
 * the chooser.
 */
package com.evernote.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.evernote.ui.helper.ShareUtils;

final class ShareThread extends Thread
{
    final ShareDialogActivity activity;

    ShareThread(ShareDialogActivity sharedialogactivity)
    {
        activity = sharedialogactivity;
    }

    @Override
    public final void run()
    {
        activity.shareInfo = ShareUtils.shareNote(activity, activity.mAccountInfo, activity.noteGuid, activity.linkedNotebookGuid);
        // A null result means sharing failed, so a toast is posted and the activity finishes
        // without building an intent.
        if (activity.shareInfo == null)
        {
            activity.runOnUiThread(new ShareFailureRunnable(this));
            activity.finish();
            return;
        } else
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", activity.shareInfo.name);
            // The snippet is set off from the main text by one blank line.
            String s = System.getProperty("line.separator");
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(activity.shareInfo.link);
            if (!TextUtils.isEmpty(activity.shareInfo.snippet))
            {
                stringbuilder.append(s).append(s).append(activity.shareInfo.snippet);
            }
            intent.putExtra("android.intent.extra.TEXT", stringbuilder.toString());
            // The note and linked notebook ids travel with the intent as extras, the same keys the
            // text share thread uses.
            intent.putExtra("linked_notebook_guid", activity.linkedNotebookGuid);
            intent.putExtra("note_guid", activity.noteGuid);
            activity.runOnUiThread(new ShareIntentRunnable(this, intent));
            return;
        }
    }
}
