/*
 * Dialog click listener whose onClick does nothing, for buttons that should only close the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
