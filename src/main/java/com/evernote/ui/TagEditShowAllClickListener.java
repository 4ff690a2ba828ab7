/*
 * Hides the show-all toggle, shows the tag list and starts loading tags in the background to fill
 * it.
 */
package com.evernote.ui;

import android.view.View;

final class TagEditShowAllClickListener implements View.OnClickListener {
   final TagEditDialogFragment fragment;

   TagEditShowAllClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(View view) {
      this.fragment.toggleListView.setVisibility(View.GONE);
      this.fragment.listView.setVisibility(View.VISIBLE);
      this.fragment.loadTagsInBackground();
   }
}
