/*
 * Handles the back key in the tag dialog; any other key returns false so the dialog deals with it.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;

final class TagEditKeyListener implements DialogInterface.OnKeyListener {
   final TagEditDialogFragment fragment;

   TagEditKeyListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      switch(keyCode) {
      case KeyEvent.KEYCODE_BACK:
         Editable text = this.fragment.bubbleField.getInputText();
         // The activity is finished only when the tags have changed and no text is typed;
         // otherwise the fragment is set to its loading state.
         if(this.fragment.hasTagsChanged() && TextUtils.isEmpty(text)) {
            this.fragment.finishActivity();
         } else {
            this.fragment.setLoadingState();
         }

         // Returning true stops the dialog from handling the back key itself.
         handled = true;
      default:
         return handled;
      }
   }
}
