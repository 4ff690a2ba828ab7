package com.evernote.ui.helper;

import android.widget.TextView;

/**
 * Holds the header title view for a recycled group row.
 */
public final class HeaderHolder2 extends ViewHolder
{
    TextView title;

    protected HeaderHolder2()
    {
    }
}
