/*
 * Dialog button handler with an empty body; a click does nothing beyond the dialog's default
 * handling.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagNoOpClickListener implements DialogInterface.OnClickListener {

    final TagListTask wrapper;

    TagNoOpClickListener(TagListTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
