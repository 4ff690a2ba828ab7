/*
 * Dialog button handler that removes dialog 811, the one AddShortcutClickListener shows when 250
 * or more entries already exist.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShortcutsDialogClickListener implements DialogInterface.OnClickListener {

    final ShortcutsFragment fragment;

    ShortcutsDialogClickListener(ShortcutsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.removeDialogSafely(811);
    }
}
