/*
 * Dialog click handler that just dismisses its dialog, for any button, and changes nothing else.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagsDismissListenerAlt
        implements DialogInterface.OnClickListener {
    final TagsFragment fragment;

    TagsDismissListenerAlt(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
