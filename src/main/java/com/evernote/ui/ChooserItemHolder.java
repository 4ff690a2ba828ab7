/*
 * View holder for one share-chooser row that caches its icon and label views, so
 * NoteShareChooserAdapter can rebind recycled rows without looking the views up again.
 */
package com.evernote.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ChooserItemHolder
{
    final NoteShareChooserAdapter adapter;
    ImageView icon;
    TextView name;

    public ChooserItemHolder(NoteShareChooserAdapter arg1, ImageView paramImageView, TextView paramTextView)
    {
        this.adapter =  arg1;
        this.icon = paramImageView;
        this.name = paramTextView;
    }
}
