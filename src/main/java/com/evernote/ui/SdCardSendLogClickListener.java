/*
 * Dialog button handler that starts a new log-sending async task bound to the SD card change
 * activity. A fresh task is created on each click, because an AsyncTask can execute only once.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.util.SendLogTask;

final class SdCardSendLogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SDCardChangedActivity activity;

    SdCardSendLogClickListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new SendLogTask(activity)).execute(new Void[0]);
    }
}
