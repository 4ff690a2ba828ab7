/*
 * Installs, on the handler's thread, the helper built by ListFragmentLoadRunnable. It makes the
 * helper the listDataHelper, binds it, drops pending 100 messages and releases the previous
 * helper.
 */
package com.evernote.ui;

import com.evernote.ui.helper.EntityHelper;

final class ListSelectionRunnable
    implements Runnable
{

    ListSelectionRunnable(ListFragmentLoadRunnable listfragmentloadrunnable, EntityHelper entityhelper)
    {
        parent = listfragmentloadrunnable;
        result = entityhelper;
    }

    public final void run()
    {
        // If the fragment is no longer ready, the new helper was never stored, so it is released
        // here.
        if (!parent.handler.fragment.isFragmentReady())
        {
            result.release();
            return;
        } else
        {
            // The previous helper is set aside and released only after the new one is bound; a
            // null previous helper is simply skipped.
            EntityHelper entityhelper = parent.handler.fragment.listDataHelper;
            parent.handler.fragment.listDataHelper = result;
            parent.handler.fragment.bindData(result, false);
            parent.handler.fragment.handler.removeMessages(100);
            if (entityhelper != null)
            {
                entityhelper.release();
                return;
            }
        }
    }

    final ListFragmentLoadRunnable parent;
    final EntityHelper result;
}
