/*
 * Reacts to a row tap in the advanced search selector by writing straight into that fragment's
 * fields and buttons.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.AdapterView;

final class AdvanceSearchItemClickListener
    implements AdapterView.OnItemClickListener
{
    final AdvanceSearchSelectorFragment fragment;

    AdvanceSearchItemClickListener(AdvanceSearchSelectorFragment paramAdvanceSearchSelectorFragment)
    {
        this.fragment = paramAdvanceSearchSelectorFragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.fragment.selectedDateIndex = position;
        // For list type 3, a tap stores the position and opens dialog 242 without toggling the row
        // or touching either button.
        if (this.fragment.listType == 3)
        {
            this.fragment.showDialogSafely(242);
            return;
        }
        this.fragment.adapter.toggleSelection(position);
        // Select-all is disabled only when every item is selected, and unselect-all only when none
        // are; for example, 5 items with 5 selected disables select-all and enables unselect-all.
        if (this.fragment.items.size() == this.fragment.adapter.selectedCount)
            this.fragment.selectAllButton.setEnabled(false);
        else
            this.fragment.selectAllButton.setEnabled(true);
        if (this.fragment.adapter.selectedCount == 0)
            this.fragment.unselectAllButton.setEnabled(false);
        else
            this.fragment.unselectAllButton.setEnabled(true);
    }
}
