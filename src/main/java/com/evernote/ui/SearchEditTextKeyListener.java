/*
 * Key listener for the search text field that turns the D-pad center, enter and search keys into a
 * search on the current fragment.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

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
        if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_SEARCH)
        {
            // Only the key-down event runs the search, so each press searches once. The key-up is
            // still consumed by returning true.
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
            {
                searchActivity.callSearchOnCurrentFragment();
            }
            return true;
        } else
        {
            return false;
        }
    }
}
