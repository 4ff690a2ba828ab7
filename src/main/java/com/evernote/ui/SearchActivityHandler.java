/*
 * Main-thread handler that runs the search screen's delayed search. On message 1, which the text
 * watcher sends, it reads the current search text and passes it to whichever search fragment is
 * visible.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class SearchActivityHandler extends Handler
{
    final SearchActivity searchActivity;

    SearchActivityHandler(SearchActivity searchactivity)
    {
        searchActivity = searchactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 1:
            // Pending copies of message 1 are cleared so that only one search runs per burst of
            // typing.
            searchActivity.handler.removeMessages(1);
            break;
        }
        String searchText = searchActivity.getSearchText();
        if (searchActivity.searchFragment != null && searchActivity.searchFragment.isVisible())
        {
            searchActivity.searchFragment.search(searchText);
            return;
        }
        if (searchActivity.advanceSearchFragment != null && searchActivity.advanceSearchFragment.isVisible())
        {
            AdvanceSearchFragment.empty();
            return;
        }
    }
}
