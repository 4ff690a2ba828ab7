/*
 * Single-choice text adapter that holds a TagListTask reference; every row it returns is forced
 * enabled and non-clickable.
 */
package com.evernote.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class EnabledItemAdapter extends ArrayAdapter<CharSequence> {

    final TagListTask wrapper;

    EnabledItemAdapter(TagListTask wrapper, Context context,
                       CharSequence[] items) {
        super(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, items);
        this.wrapper = wrapper;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are left non-clickable so the ListView itself handles taps and checked state; a
        // clickable row view would consume the touch.
        View sv = super.getView(position, convertView, parent);
        sv.setEnabled(true);
        sv.setClickable(false);
        return sv;
    }
}
