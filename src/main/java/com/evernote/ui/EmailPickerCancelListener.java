/*
 * Cancelling the picker dialog closes the picker fragment by passing ACTION_FRAGMENT_FINISHED to
 * startFragment. Unlike picking an item, it sets no result intent first.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class EmailPickerCancelListener implements DialogInterface.OnCancelListener {

    final EmailPickerFragment fragment;
    EmailPickerCancelListener(EmailPickerFragment fragment) { this.fragment = fragment; }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        EmailPickerFragment.log.a((Object)"Dialog cancelled, so exit");

        fragment.activity.startFragment(fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
    }
    
}
