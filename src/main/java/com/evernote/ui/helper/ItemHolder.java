/*
 * Caches one place row's views and its click listener so a recycled row can be rebound without new
 * lookups.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.TextView;

public final class ItemHolder extends ViewHolder
{
    ItemClickListener clickListener;

    View container;

    TextView text1;
    
    TextView text2;

    TextView noteCountView;

    View bottomLine;

    protected ItemHolder()
    {
    }
}
