/*
 * Ends tag editing when the dialog's negative button is tapped, using the fragment held by the
 * show listener.
 */
package com.evernote.ui;

import android.view.View;

final class TagEditButtonClickListener implements View.OnClickListener {
   final TagEditShowListener showListener;

   TagEditButtonClickListener(TagEditShowListener showListener) {
      this.showListener = showListener;
   }

   public final void onClick(View view) {
      this.showListener.fragment.finishEditing();
   }
}
