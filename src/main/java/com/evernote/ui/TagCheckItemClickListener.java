/*
 * Adds or removes the tapped row's tag from the fragment's tag list, depending on whether its
 * checkbox is checked.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evernote.R;

final class TagCheckItemClickListener implements AdapterView.OnItemClickListener {
   final TagEditDialogFragment fragment;

   TagCheckItemClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String tagName = ((TextView)view.findViewById(R.id.text)).getText().toString();
      CheckBox checkbox = (CheckBox)view.findViewById(R.id.check);
      // The checkbox shows the state before the tap, so a checked row is removed and an unchecked
      // row is added.
      int i = TagEditDialogFragment.indexOfTag(this.fragment.tagList, tagName);
      if(checkbox.isChecked()) {
         // Each branch is guarded, so duplicates and removing a missing tag do nothing.
         if(i >= 0) {
            this.fragment.tagList.remove(i);
         }
      } else if(i < 0) {
         TagEditDialogFragment.addTagIfAbsent(this.fragment.tagList, tagName);
      }

      this.fragment.refreshBubbles();
	}
}
