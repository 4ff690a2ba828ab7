/*
 * Dialog button handler whose only action is to dismiss the dialog it belongs to, whichever button
 * was pressed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagsDismissListener
        implements DialogInterface.OnClickListener {
    final TagsFragment fragment;

    TagsDismissListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
