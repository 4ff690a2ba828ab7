package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Only key-down submits the search; key-up is still consumed so the key is not handled twice.
 */
final class SearchEditTextKeyListener
    implements android.view.View.OnKeyListener
{
    final SearchActivity searchActivity;

    SearchEditTextKeyListener(SearchActivity searchactivity)
    {
        searchActivity = searchactivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // D-pad center, enter and search keys submit the search
        if (i == 23 || i == 66 || i == 84)
        {
            // Action 0 is KeyEvent.ACTION_DOWN.
            if (keyevent.getAction() == 0)
            {
                searchActivity.callSearchOnCurrentFragment2();
            }
            return true;
        } else
        {
            return false;
        }
    }
}
