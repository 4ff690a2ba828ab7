/*
 * Cancel handler for a dialog of the SD card change activity. Cancelling the dialog, for example
 * with the back key, exits the whole app through the UI helper instead of only finishing the
 * activity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.UiHelper;

final class SdCardCancelDialogListener
    implements android.content.DialogInterface.OnCancelListener
{
    final SDCardChangedActivity activity;

    SdCardCancelDialogListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        UiHelper.exitApp(activity);
    }
}
