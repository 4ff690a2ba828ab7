package com.evernote.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Commits the typed tag when the keyboard action is Next.
 */
final class TagEditorActionListener implements TextView.OnEditorActionListener {
   final TagEditDialogFragment fragment;

   TagEditorActionListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled = false;
      switch(actionId) {
      // 5 is EditorInfo.IME_ACTION_NEXT; other actions are not handled.
      case 5:
         handled = this.fragment.addTagFromInput(view);
      default:
         return handled;
      }
   }
}
