/*
 * Forwards a click on a row's options button to the adapter's activity, which opens the context
 * menu registered for that button view.
 */
package com.evernote.ui.helper;

import android.view.View;

final class ItemMenuClickListener
        implements View.OnClickListener
{
    final TabletNoteListAdapter adapter;

    ItemMenuClickListener(TabletNoteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        this.adapter.activity.openContextMenu(view);
    }
}
