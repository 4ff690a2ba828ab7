/*
 * Text watcher that debounces typing in the search field. Each change cancels any pending message
 * 1 and posts a new one 750 ms later, so the activity's handler searches only after typing has
 * paused for that long.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchEditTextWatcher
    implements TextWatcher
{
    final SearchActivity searchActivity;

    SearchEditTextWatcher(SearchActivity searchactivity)
    {
        searchActivity = searchactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        searchActivity.handler.removeMessages(1);
        searchActivity.handler.sendEmptyMessageDelayed(1, 750L);
    }
}
