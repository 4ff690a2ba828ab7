/*
 * Single-choice list adapter for the notebook picker dialog that greys out rows whose position
 * maps to a non-null value in the supplied map.
 */
package com.evernote.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Map;

final class DisabledItemAdapter extends ArrayAdapter<CharSequence> {

    final PickNotebookTask host;
    /**
     * Keyed by Integer row position; only a non-null value marks a row disabled, so a key mapped
     * to null counts as enabled.
     */
    final Map disabledItems;

    DisabledItemAdapter(PickNotebookTask dialogs, Context context, CharSequence[] items, Map disabled) {
        super(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, items);
        this.disabledItems = disabled;
        this.host = dialogs;
        return;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Entries present in the map are shown disabled and swallow clicks
        if (this.disabledItems.get(Integer.valueOf(position)) != null) {
            view.setEnabled(false);
            view.setClickable(true);
        } else {
            view.setEnabled(true);
            // Enabled rows are left non-clickable so the touch reaches the list's own item click
            // handling; recycled views are reset in both directions.
            view.setClickable(false);
        }
        return view;
    }
}
