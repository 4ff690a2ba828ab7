/*
 * Shows a short share failure toast using the application context. The share thread posts it to
 * the UI thread, since toasts need a looper.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class ShareFailureRunnable
    implements Runnable
{
    final ShareThread task;

    ShareFailureRunnable(ShareThread sharethread)
    {
        task = sharethread;
    }

    @Override
    public final void run()
    {
        Toast.makeText(task.activity.getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
    }
}
