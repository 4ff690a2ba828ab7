/*
 * Shows an alert dialog, not a toast, titled with the error string and holding the given message
 * as its only list item. The dialog's button finishes the fragment's activity.
 */
package com.evernote.ui.gallery;

import android.app.AlertDialog;

import com.evernote.R;

final class ErrorToastRunnable implements Runnable {
  final GalleryFragment fragment;
  final int messageResId;

  ErrorToastRunnable(GalleryFragment fragment, int messageResId) {
    this.fragment = fragment;
    this.messageResId = messageResId;
  }

  @Override
  public final void run() {
    // Nothing is shown unless the fragment reports that it is ready.
    if (fragment.isFragmentReady()) {
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(fragment.activity.getResources().getString(R.string.error));
        CharSequence[] mTxtStrings = new CharSequence[]{fragment.getResources().getString(
            messageResId)};
        builder.setItems(mTxtStrings, null);
        builder.setNeutralButton(R.string.details_ok, new ErrorDialogOkListener(this));
        builder.show();
      } catch (IllegalStateException e) {
        return;
      }
    }
  }
}
