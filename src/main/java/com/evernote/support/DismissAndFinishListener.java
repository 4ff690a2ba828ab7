/*
 * Dialog click listener that dismisses the given dialog and then finishes the given activity,
 * ignoring which button was pressed, so one click closes the screen.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAndFinishListener
    implements android.content.DialogInterface.OnClickListener
{
    final CustomerSupportActivity activity;
    final AlertDialog dialog;

    DismissAndFinishListener(CustomerSupportActivity customersupportactivity, AlertDialog alertdialog)
    {
        super();
        activity = customersupportactivity;
        dialog = alertdialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
        activity.finish();
    }
}
