/*
 * The background step of a reload: it builds a helper with createListHelper(false) and posts
 * ListSelectionRunnable to the fragment's handler to install it. Nothing is posted if the fragment
 * isn't ready or the helper is null.
 */
package com.evernote.ui;

import com.evernote.ui.helper.EntityHelper;

final class ListFragmentLoadRunnable
    implements Runnable
{

    ListFragmentLoadRunnable(ListFragmentHandler listfragmenthandler)
    {
        handler = listfragmenthandler;
    }

    public final void run()
    {
        if (handler.fragment.isFragmentReady())
        {
            EntityHelper entityhelper = handler.fragment.createListHelper(false);
            if (entityhelper != null)
                handler.fragment.handler.post(new ListSelectionRunnable(this, entityhelper));
        }
    }

    final ListFragmentHandler handler;
}
