/*
 * Runs the fragment's note query for its fixed search string and posts the resulting cursor to the
 * fragment's handler. There the update runnable either applies the cursor or closes it.
 */
package com.evernote.ui;

import android.database.Cursor;

final class SearchFilterRunnable
    implements Runnable
{
    final SearchFragment fragment;
    final String searchString;

    SearchFilterRunnable(SearchFragment searchfragment, String s)
    {
        fragment = searchfragment;
        searchString = s;
    }

    @Override
    public final void run()
    {
        Cursor cursor = fragment.queryNotes(searchString);
        fragment.mHandler.post(new SearchAdapterUpdateRunnable(this, cursor));
    }
}
