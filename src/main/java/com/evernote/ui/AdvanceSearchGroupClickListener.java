/*
 * Passes the Integer tag of the clicked view to the fragment's launchSelector, through the adapter
 * that owns this listener. The adapter sets that tag on each card's container to the group mode,
 * not the list position.
 */
package com.evernote.ui;

import android.view.View;

/**
 * Each row view carries its position as an Integer tag, which is passed on to the search fragment.
 */
final class AdvanceSearchGroupClickListener implements View.OnClickListener {
    final AdvanceSearchGroupAdapter owner;

    AdvanceSearchGroupClickListener(AdvanceSearchGroupAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        // This throws if a view without an Integer tag is wired to this listener.
        int i = ((Integer) view.getTag()).intValue();
        // Goes through the adapter's package-private fragment field.
        owner.fragment.launchSelector(i);
    }
}
