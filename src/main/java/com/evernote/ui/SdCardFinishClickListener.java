/*
 * Dialog button handler that finishes the SD card change activity. It does not use the dialog or
 * the index of the button that was clicked.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SdCardFinishClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SDCardChangedActivity activity;

    SdCardFinishClickListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
