/*
 * Background thread that builds a send intent from the given subject, text and MIME type, plus the
 * note and linked notebook ids, and hands it to a runnable on the UI thread. If neither subject
 * nor text is given, it reports failure and finishes the activity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.text.TextUtils;

final class ShareTextThread extends Thread
{
    final ShareDialogActivity activity;
    final String mimeType;
    final String subject;
    final String text;

    ShareTextThread(ShareDialogActivity sharedialogactivity, String s, String s1, String s2)
    {
        activity = sharedialogactivity;
        subject = s;
        text = s1;
        mimeType = s2;
    }

    @Override
    public final void run()
    {
        if (TextUtils.isEmpty(subject) && TextUtils.isEmpty(text))
        {
            activity.runOnUiThread(new ShareTextFailureRunnable(this));
            activity.finish();
            return;
        } else
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            // Null fields are left out, but an empty non-null string is still added when the other
            // field has content.
            if (subject != null)
            {
                intent.putExtra("android.intent.extra.SUBJECT", subject);
            }
            if (text != null)
            {
                intent.putExtra("android.intent.extra.TEXT", text);
            }
            intent.putExtra("linked_notebook_guid", activity.linkedNotebookGuid);
            intent.putExtra("note_guid", activity.noteGuid);
            activity.runOnUiThread(new FacebookLoginRunnable(this, intent));
            return;
        }
    }
}
