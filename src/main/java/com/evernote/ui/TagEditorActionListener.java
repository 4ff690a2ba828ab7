/*
 * Adds the typed tag when the keyboard's next action fires, and reports whether it was handled.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class TagEditorActionListener implements TextView.OnEditorActionListener {
   final TagEditDialogFragment fragment;

   TagEditorActionListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled = false;
      switch(actionId) {
      // Other actions are not handled.
      case EditorInfo.IME_ACTION_NEXT:
         // The handled result is the value returned by addTagFromInput.
         handled = this.fragment.addTagFromInput(view);
      default:
         return handled;
      }
   }
}
