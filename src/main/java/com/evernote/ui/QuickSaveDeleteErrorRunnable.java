/*
 * Posted task that shows a short delete-error toast with no condition, using the fragment's
 * activity as context.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class QuickSaveDeleteErrorRunnable
    implements Runnable
{

    public final void run()
    {
        Toast.makeText(fragment.activity, R.string.delete_error, Toast.LENGTH_SHORT).show();
    }

    QuickSaveDeleteErrorRunnable(QuickSaveFragment quicksavefragment)
    {
        fragment = quicksavefragment;
    }

    final QuickSaveFragment fragment;
}
