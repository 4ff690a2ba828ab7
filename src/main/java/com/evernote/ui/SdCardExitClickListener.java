/*
 * Dialog button handler that exits the app through the UI helper, passing the SD card change
 * activity. It does this for every button index, since the index is ignored.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.UiHelper;

final class SdCardExitClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SDCardChangedActivity activity;

    SdCardExitClickListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        UiHelper.exitApp(activity);
    }
}
