/*
 * Runs on the UI thread with the share intent built by the share thread. It opens the share
 * chooser only if the activity has not been destroyed in the meantime.
 */
package com.evernote.ui;

import android.content.Intent;

final class ShareIntentRunnable
    implements Runnable
{
    final Intent intent;
    final ShareThread thread;

    ShareIntentRunnable(ShareThread sharethread, Intent shareIntent)
    {
        thread = sharethread;
        intent = shareIntent;
    }

    @Override
    public final void run()
    {
        if (!thread.activity.destroyed)
        {
            thread.activity.shareUtils.showShareChooser(intent, thread.activity, thread.activity);
        }
    }
}
