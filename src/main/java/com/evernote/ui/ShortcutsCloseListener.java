/*
 * Click handler that finishes the shortcuts activity on any click of the view it is attached to.
 */
package com.evernote.ui;

import android.view.View;

final class ShortcutsCloseListener implements View.OnClickListener {

    final ShortcutsActivity activity;

    ShortcutsCloseListener(ShortcutsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
