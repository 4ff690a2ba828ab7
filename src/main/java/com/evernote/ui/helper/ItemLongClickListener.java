/*
 * Long-press listener for place rows that never consumes the event, because onLongClick always
 * returns false.
 */
package com.evernote.ui.helper;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener
{
    final PlacesAdapter adapter;

    ItemLongClickListener(PlacesAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        return false;
    }
}
