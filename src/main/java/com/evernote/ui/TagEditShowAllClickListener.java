package com.evernote.ui;

import android.view.View;

/**
 * Hides the show-all link and reveals the tag list.
 */
final class TagEditShowAllClickListener implements View.OnClickListener {
   final TagEditDialogFragment fragment;

   TagEditShowAllClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(View view) {
      // 8 is View.GONE and 0 is View.VISIBLE.
      this.fragment.toggleListView.setVisibility(8);
      this.fragment.listView.setVisibility(0);
      this.fragment.loadTagsInBackground();
   }
}
