/*
 * Dialog button handler that calls the UI helper's no-argument exitProcess when any button of its
 * dialog is clicked. The exit listener, by contrast, passes the activity to exitApp.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.UiHelper;

final class SdCardHelperClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SDCardChangedActivity activity;

    SdCardHelperClickListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UiHelper.exitProcess();
    }
}
