/*
 * Tells the content composer when the title field gains focus. Losing focus is ignored.
 */
package com.evernote.ui;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {

    final NewNoteFragment fragment;

    FocusChangeListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.contentComposer.onTitleFocused();
        }
    }
}
