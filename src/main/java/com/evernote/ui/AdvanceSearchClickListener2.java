package com.evernote.ui;

import android.view.View;

/**
 * Each row view carries its position as an Integer tag, which is passed on to the search fragment.
 */
final class AdvanceSearchClickListener2 implements View.OnClickListener {
    final AdvanceSearchAdapter2 owner;

    AdvanceSearchClickListener2(AdvanceSearchAdapter2 advanceSearchAdapter2) {
        owner = advanceSearchAdapter2;
    }

    @Override
    public final void onClick(View view) {
        // This throws if a view without an Integer tag is wired to this listener.
        int i = ((Integer) view.getTag()).intValue();
        owner.fragment.launchSelector(i);
    }
}
