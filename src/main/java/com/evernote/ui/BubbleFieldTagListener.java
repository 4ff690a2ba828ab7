/*
 * Removes a tag from the edit fragment's tag list when its bubble is closed, then redraws the
 * bubbles so the field matches the list.
 */
package com.evernote.ui;

import com.evernote.ui.bubblefield.BubbleCloseCallback;

final class BubbleFieldTagListener implements BubbleCloseCallback {
   final TagEditDialogFragment fragment;

   BubbleFieldTagListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onBubbleClosed(String tag) {
      TagEditDialogFragment.removeTag(this.fragment.tagList, tag);
      this.fragment.refreshBubbles();
   }
}
