/*
 * Dialog cancel listener whose onCancel does nothing, for dialogs that take a listener but need no
 * cancel action.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    NoOpCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
