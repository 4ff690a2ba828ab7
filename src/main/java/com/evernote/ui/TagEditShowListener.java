/*
 * Once the dialog is shown, replaces the negative button's click handling so tapping it ends
 * editing through the fragment.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class TagEditShowListener implements DialogInterface.OnShowListener {
   final TagEditDialogFragment fragment;
   final AlertDialog dialog;

   TagEditShowListener(TagEditDialogFragment fragment, AlertDialog dialog) {
      this.fragment = fragment;
      this.dialog = dialog;
   }

   public final void onShow(DialogInterface shownDialog) {
      // The button can be fetched here because it exists once the dialog is shown; null means the
      // dialog has no negative button.
      Button button = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
      if(button != null) {
         button.setOnClickListener(new TagEditButtonClickListener(this));
      }

   }
}
