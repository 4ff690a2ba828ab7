/*
 * Holds one title TextView. The constructor is protected and the class is final, so only code in
 * this package can create it.
 */
package com.evernote.ui.helper;

import android.widget.TextView;

/**
 * Holds the header title view for a recycled group row.
 */
public final class PlaceHeaderHolder extends ViewHolder
{
    TextView title;

    protected PlaceHeaderHolder()
    {
    }
}
