/*
 * Shows a short share failure toast for the text share thread. The thread posts it to the UI
 * thread when both subject and text are empty.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class ShareTextFailureRunnable
    implements Runnable
{
    final ShareTextThread thread;

    ShareTextFailureRunnable(ShareTextThread sharetextthread)
    {
        thread = sharetextthread;
    }

    @Override
    public final void run()
    {
        Toast.makeText(thread.activity.getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
    }
}
