/*
 * Holds the child views of one tablet note row plus the guid of the note last bound to it; the
 * adapter stores it as the row view's tag.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
    ImageView syncStatusView;
    TextView dateView;
    TextView snippetView;
    TextView tagView;
    ImageView optionsButton;
    TextView titleView;
    TextView attachButton;
    View separatorView;
    ImageView reminderIcon;
    TextView reminderDateView;
    String guid;

    private ItemViewHolder()
    {
    }

    // package-visible entry point to the private constructor
    ItemViewHolder(byte unused)
    {
        this();
    }
}
