/*
 * Cancel handler that finishes the SD card change activity when its dialog is cancelled. It does
 * the same thing as the other finish-on-cancel listener in this package.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SdCardDismissCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final SDCardChangedActivity activity;

    SdCardDismissCancelListener(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }
}
