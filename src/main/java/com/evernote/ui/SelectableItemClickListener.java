/*
 * Item click handler for a list of selectable rows; each click toggles both the row's checkbox
 * view and the selection helper's state for the same position.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.evernote.R;
import com.evernote.ui.helper.ListSelectionHelper;

/*Selectable item list click listener. */
final class SelectableItemClickListener implements AdapterView.OnItemClickListener {
    final NoteViewFragment fragment;
    final ListSelectionHelper selector;

    SelectableItemClickListener(NoteViewFragment fragment, ListSelectionHelper listselectionhelper) {
        this.fragment = fragment;
        selector = listselectionhelper;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ((CheckBox)view.findViewById(R.id.check)).toggle();
        // Both are toggled rather than set, so view and helper stay in step only if they agreed
        // before the click.
        selector.toggle(i);
    }
}
