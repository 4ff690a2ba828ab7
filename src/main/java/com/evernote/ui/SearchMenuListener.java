/*
 * Action bar menu item listener that reaches the search activity through its callback and hands it
 * the clicked item's id, the same route that option selections take.
 */
package com.evernote.ui;

import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionItemListener;

final class SearchMenuListener
    implements ActionItemListener
{
    final SearchActionBarCallback callback;

    SearchMenuListener(SearchActionBarCallback searchactionbarcallback)
    {
        callback = searchactionbarcallback;
    }

    @Override
    public final void onItemClick(ActionItem actionitem)
    {
        callback.searchActivity.handleClick(actionitem.getItemId());
    }
}
