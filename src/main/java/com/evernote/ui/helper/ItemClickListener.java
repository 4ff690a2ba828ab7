/*
 * Click listener for one place row. It keeps the group and child positions last bound to the row,
 * and on click it logs the group position and passes both positions to the adapter's fragment
 * through onChildSelected with false.
 */
package com.evernote.ui.helper;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener
{
    final PlacesAdapter adapter;

    private int groupPosition;

    private int childPosition;

    protected ItemClickListener(PlacesAdapter adapter1)
    {
        this.adapter = adapter1;
        // -1 marks a row not yet bound by setPosition.
        this.groupPosition = -1;
        this.childPosition = -1;
    }

    @Override
    public final void onClick(View v)
    {
        PlacesAdapter.LOG.d("Position " + this.groupPosition + " clicked");
        this.adapter.fragment.onChildSelected(this.groupPosition, this.childPosition, false);
    }

    public final void setPosition(int groupPos, int itemPos)
    {
        this.groupPosition = groupPos;
        this.childPosition = itemPos;
    }
}
