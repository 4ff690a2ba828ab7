/*
 * Watches the tag input text and turns a trailing comma into a finished tag, while the two other
 * watcher callbacks do nothing.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class CommaTagTextWatcher implements TextWatcher {

   final TagEditDialogFragment fragment;

   CommaTagTextWatcher(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void afterTextChanged(Editable editable) {
      int length = editable.length();
      if(length > 0) {
         char lastChar = editable.charAt(length - 1);
         // a trailing comma completes the current tag
         if(lastChar == 44) {
            // The comma is dropped before the text goes back into the input view, because
            // addTagFromInput reads the tag name from that view; for example "work," becomes
            // "work" and is added.
            TextView view = this.fragment.bubbleField.getInputView();
            CharSequence text = editable.subSequence(0, length - 1);
            view.setText(text);
            this.fragment.addTagFromInput(view);
         }
      }

   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

   public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
