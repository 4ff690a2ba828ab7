/*
 * Adds the tag picked from the linked tag list, refreshes the bubbles and clears the typed text.
 */
package com.evernote.ui;

import android.database.CursorWrapper;
import android.view.View;
import android.widget.AdapterView;

final class LinkedTagItemClickListener implements AdapterView.OnItemClickListener {
   final TagEditDialogFragment fragment;

   LinkedTagItemClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      if(parent != null) {
         CursorWrapper item = (CursorWrapper)parent.getItemAtPosition(position);
         if(item != null) {
            // Column 1 of the row's cursor holds the tag name; a tag already in the list is not
            // added again.
            String tagName = item.getString(1);
            TagEditDialogFragment.addTagIfAbsent(this.fragment.tagList, tagName);
            this.fragment.refreshBubbles();
            this.fragment.bubbleField.setText("");
         }
      }

   }
}
