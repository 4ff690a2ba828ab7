/*
 * Single-choice text adapter that holds a NotebookListTask reference; every row it returns is
 * forced enabled and non-clickable.
 */
package com.evernote.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class NotebookItemAdapter extends ArrayAdapter<CharSequence> {

    final NotebookListTask wrapper;

    NotebookItemAdapter(NotebookListTask wrapper, Context context, CharSequence[] items) {
        super(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, items);
        this.wrapper = wrapper;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, so both flags are set on each call, not only when a
        // row is first created.
        View sv = super.getView(position, convertView, parent);
        sv.setEnabled(true);
        sv.setClickable(false);
        return sv;
    }
}
