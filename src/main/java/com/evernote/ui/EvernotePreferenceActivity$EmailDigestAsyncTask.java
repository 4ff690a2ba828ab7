package com.evernote.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.asynctask.EmailDigestTask;
import com.evernote.client.AccountInfo;

/**
 * Changes the email-digest setting and then updates this activity's checkbox, clearing the
 * activity's task and progress-dialog fields.
 */
class EvernotePreferenceActivity$EmailDigestAsyncTask extends EmailDigestTask
{


    public EvernotePreferenceActivity$EmailDigestAsyncTask(
            EvernotePreferenceActivity evernotepreferenceactivity,
            Context context,
            AccountInfo accountinfo)
    {
        super(context, accountinfo);
        activity = evernotepreferenceactivity;
    }

    @Override
    protected void onPostExecute(Boolean boolean1)
    {
        // A null or false result counts as failure: the checkbox is left unchanged and the user is
        // asked to retry.
        if (boolean1 != null && boolean1)
        {
            CheckBoxPreference checkboxpreference = (CheckBoxPreference)activity.findPreference("reminder_email_digest_setting");
            checkboxpreference.setChecked(sendDaily);
        } else
        {
            Toast.makeText(activity, R.string.please_try_again_later, Toast.LENGTH_SHORT).show();
        }
        // Clears the activity's task field and dismisses any progress dialog on either outcome, so
        // a new request can start.
        activity.emailDigestTask = null;
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    final EvernotePreferenceActivity activity;
}
