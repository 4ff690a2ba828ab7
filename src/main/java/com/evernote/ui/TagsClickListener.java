/*
 * Click handler that calls resetTree on the tags fragment, whichever view was clicked.
 */
package com.evernote.ui;

import android.view.View;

final class TagsClickListener implements View.OnClickListener {
    final TagsFragment fragment;

    TagsClickListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.resetTree();
    }
}
