/*
 * Runnable that asks the input method manager to show the soft keyboard for the search field.
 * SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system may treat it
 * more loosely than a forced show.
 */
package com.evernote.ui;

import android.content.res.Configuration;
import android.view.inputmethod.InputMethodManager;

final class SearchSoftInputRunnable
    implements Runnable
{
    final SearchActivity searchActivity;

    SearchSoftInputRunnable(SearchActivity searchactivity)
    {
        searchActivity = searchactivity;
    }

    @Override
    public final void run()
    {
        // The soft keyboard is requested unless a hardware keyboard is open.
        if (searchActivity.getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO)
        {
            ((InputMethodManager)searchActivity.getSystemService("input_method")).showSoftInput(searchActivity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
