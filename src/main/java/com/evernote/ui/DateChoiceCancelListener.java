/*
 * A back key or outside touch that cancels the date dialog reaches the fragment's
 * removeDialogSafely instead of stopping at the dialog's own dismissal. The dialog argument itself
 * is never used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * On cancel, closes the dialog with id 242 through the fragment.
 */
final class DateChoiceCancelListener implements DialogInterface.OnCancelListener {
   final AdvanceSearchSelectorFragment fragment;

   DateChoiceCancelListener(AdvanceSearchSelectorFragment fragment) {
      this.fragment = fragment;
   }

   public final void onCancel(DialogInterface dialog) {
      this.fragment.removeDialogSafely(242);
   }
}
