package com.evernote.ui.helper;

/**
 * Holder class for persistence of the views created for each item view list.
 */
public class ViewHolder
{
    protected ViewHolder()
    {
    }
}
