/*
 * Holds one share chooser row's icon and name views so the adapter can rebind them without
 * searching the view tree.
 */
package com.evernote.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareChooserViewHolder
{
    final ShareChooserAdapter adapter;
    ImageView icon;
    TextView nameView;
    
    public ShareChooserViewHolder(ShareChooserAdapter sca, ImageView iv, TextView tv)
    {
        adapter = sca;
        icon = iv;
        nameView = tv;
    }

}
