/*
 * Routes clicks on the advanced search screen to its fragment. Either search button disables
 * itself and opens the note list. Reset empties all six filter lists and refreshes the adapter.
 * Any other view id is ignored.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;

final class AdvanceSearchClickListener implements View.OnClickListener {
    final AdvanceSearchFragment fragment;

    AdvanceSearchClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.btn_search:
            case R.id.hdr_btn_search:
                // The button is disabled before the note list opens, so further taps on it are not
                // handled until it is enabled again.
                fragment.searchButton.setEnabled(false);
                fragment.openNoteList();
                break;
            case R.id.btn_reset:
                fragment.tags.clear();
                fragment.notebooks.clear();
                fragment.locations.clear();
                fragment.todos.clear();
                fragment.dates.clear();
                fragment.others.clear();
                // The adapter is notified after all six lists are cleared, so the list redraws
                // once with no filters.
                fragment.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
