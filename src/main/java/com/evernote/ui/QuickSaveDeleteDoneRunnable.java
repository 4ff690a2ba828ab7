/*
 * Posted task that shows a short delete-done toast, but only when the fragment's notifyOnUpload
 * setting is on.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class QuickSaveDeleteDoneRunnable
    implements Runnable
{

    public final void run()
    {
        if(fragment.notifyOnUpload)
            Toast.makeText(fragment.activity, R.string.delete_done, Toast.LENGTH_SHORT).show();
    }

    QuickSaveDeleteDoneRunnable(QuickSaveFragment quicksavefragment)
    {
        fragment = quicksavefragment;
    }

    final QuickSaveFragment fragment;
}
