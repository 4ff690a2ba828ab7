/*
 * Installs, on the fragment's handler, the helper built by ListRefreshRunnable. It binds the
 * helper, makes it the listDataHelper, releases the old one, scrolls to the top and updates the
 * shown count.
 */
package com.evernote.ui;

import com.evernote.ui.helper.EntityHelper;

final class ListRefreshPostRunnable
    implements Runnable
{

    ListRefreshPostRunnable(ListRefreshRunnable listrefreshrunnable, EntityHelper entityhelper)
    {
        parent = listrefreshrunnable;
        result = entityhelper;
    }

    public final void run()
    {
        // If the fragment stopped being ready meanwhile, the new helper was never stored, so it is
        // released here.
        if (!parent.handler.fragment.isFragmentReady())
        {
            result.release();
            return;
        }
        parent.handler.fragment.bindData(result, true);
        // Pending 100s are dropped because the fresh bind already reflects the new data.
        parent.handler.fragment.handler.removeMessages(100);
        // The old helper is released only after the new one is bound.
        if (parent.handler.fragment.listDataHelper != null)
            parent.handler.fragment.listDataHelper.release();
        parent.handler.fragment.listDataHelper = result;
        parent.handler.fragment.listView.setSelection(0);
        parent.handler.fragment.setCount(parent.handler.fragment.listAdapter.getCount());
        // Turning fast scroll off and back on resets the fast scroller for the new adapter
        // contents.
        parent.handler.fragment.listView.setFastScrollEnabled(false);
        parent.handler.fragment.listView.setFastScrollEnabled(true);
    }

    final ListRefreshRunnable parent;
    final EntityHelper result;
}
