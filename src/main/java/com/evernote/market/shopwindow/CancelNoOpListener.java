/*
 * Cancel listener for dialogs whose cancel needs no follow-up; onCancel is empty, so cancelling
 * only closes the dialog.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

final class CancelNoOpListener implements DialogInterface.OnCancelListener {

  CancelNoOpListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
  }

}
