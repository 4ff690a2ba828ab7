/*
 * Row holder for SearchAdapter with the icon and text views. It keeps its adapter, and the byte
 * constructor only forwards to the private one.
 */
package com.evernote.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchHolder
{
    ImageView image;

    TextView text;

    final SearchAdapter adapter;

    private SearchHolder(SearchAdapter adapter1)
    {
        this.adapter = adapter1;
    }

    SearchHolder(SearchAdapter adapter1, byte unused)
    {
        this(adapter1);
    }
}
