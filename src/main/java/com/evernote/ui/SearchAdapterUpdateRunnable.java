/*
 * The filter runnable posts this to the search fragment's handler along with the cursor it
 * queried. It puts that cursor into the adapter only if the search text has not changed since the
 * query began.
 */
package com.evernote.ui;

import android.database.Cursor;

final class SearchAdapterUpdateRunnable
    implements Runnable
{
    final Cursor cursor;
    final SearchFilterRunnable task;

    SearchAdapterUpdateRunnable(SearchFilterRunnable searchfilterrunnable, Cursor resultCursor)
    {
        task = searchfilterrunnable;
        cursor = resultCursor;
    }

    @Override
    public final void run()
    {
        String s = task.fragment.searchActivity.getSearchText();
        // Only apply results that still match the current search text
        if (task.searchString.equals(s))
        {
            if (task.fragment.mAdapter != null)
            {
                task.fragment.mAdapter.swapCursor(cursor);
            }
            return;
        } else
        {
            // A stale result never reaches the adapter, so it is closed here. For example, a query
            // for "ca" that finishes after the text has become "cat" is dropped.
            SearchFragment.logger.debug((new StringBuilder("updateAdapter()::String Mismatch::searchString=")).append(s).append("::filterText=").append(task.searchString).toString());
            if (cursor != null)
            {
                cursor.close();
            }
            return;
        }
    }
}
