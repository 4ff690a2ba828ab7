/*
 * Click handler for the SD card change screen, shared by the OK button and the three radio
 * options. Picking an option only enables OK. Pressing OK reads the checked radio button and acts
 * on it: continue starts login preparation, sign out clears the stored database path and sends a
 * log-out request behind a blocking progress dialog, and exit closes the app.
 */
package com.evernote.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.ui.helper.UiHelper;

final class SdCardChangedClickListener implements View.OnClickListener
{
    final SDCardChangedActivity activity;

    SdCardChangedClickListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.ok:
            // With no option checked, getCheckedRadioButtonId returns -1, which falls to the
            // default case and does nothing.
            switch (((RadioGroup)activity.findViewById(R.id.radio_group)).getCheckedRadioButtonId())
            {
            case R.id.btn_continue:
                activity.startLoginPrep();
                return;

            case R.id.btn_sign_out:
                activity.userAccount.setLastDbFilepath(null);
                // The dialog is stored on the activity so that the activity's broadcast receivers
                // can cancel it later, and setCancelable(false) keeps the user from dismissing it
                // in the meantime.
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.signing_out));
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                Intent intent = new Intent();
                intent.setAction("com.evernote.action.LOG_OUT");
                intent.setClass(activity.getApplicationContext(), EvernoteService.class);
                activity.startService(intent);
                return;

            case R.id.exit_evernote:
                UiHelper.exitApp(activity);
                return;

            default:
                return;
            }

        // Picking any option enables the OK button
        case R.id.btn_continue:
        case R.id.btn_sign_out:
        case R.id.exit_evernote:
            activity.okButton.setEnabled(true);
            break;

        default:
            break;
        }
    }
}
