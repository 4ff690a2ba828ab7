/*
 * Finishes an email digest toggle: after the EmailDigestTask background work completes,
 * onPostExecute updates the fragment's subscriptionMap for its digestNotebook and refreshes the
 * list, or shows a failure toast. It then resets the fragment's digest state. It reads and writes
 * the fragment's digestNotebook, subscriptionMap, listAdapter and emailDigestTask fields, and the
 * map changes only when digestNotebook is set while the task runs.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.asynctask.EmailDigestTask;
import com.evernote.client.AccountInfo;

/**
 * Toggles the email digest for digestNotebook and updates the list to match.
 */
class NotebookEmailDigestTask extends EmailDigestTask
{
    final NotebookFragment notebookFragment;

    public NotebookEmailDigestTask(NotebookFragment notebookfragment, Context context, AccountInfo accountinfo)
    {
        super(context, accountinfo);
        notebookFragment = notebookfragment;
    }

    @Override
    protected void onPostExecute(Boolean succeeded)
    {
        // If the fragment is not ready, nothing is touched, so digestNotebook and emailDigestTask
        // stay set in that case.
        if (notebookFragment.isFragmentReady())
        {
            // A null result counts as failure.
            if (succeeded != null && succeeded.booleanValue())
            {
                if (notebookFragment.digestNotebook != null)
                {
                    // Level 2 marks a subscribed notebook: it is removed on toggle off, otherwise
                    // set to 2.
                    if (notebookFragment.digestNotebook.businessId == 2)
                        notebookFragment.subscriptionMap.remove(notebookFragment.digestNotebook.guid);
                    else
                        notebookFragment.subscriptionMap.put(notebookFragment.digestNotebook.guid, Integer.valueOf(2));
                    // Redraws the rows so the changed subscriptionMap entry shows at once.
                    notebookFragment.listAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                Toast.makeText(notebookFragment.activity, R.string.enable_email_digest_failed, Toast.LENGTH_SHORT).show();
            }
            // Cleanup runs on both success and failure, but only when the fragment is ready.
            NotebookFragment.clearDigestNotebook(notebookFragment);
            notebookFragment.setActionBarVisible(false);
            // Clearing the reference lets a new digest task be started.
            notebookFragment.emailDigestTask = null;
        }
    }
}
