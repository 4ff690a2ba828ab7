/*
 * Cancel listener that finishes the fragment's host activity, so cancelling the dialog also closes
 * the screen it belongs to.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

  FinishOnCancelListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    fragment.getActivity().finish();
  }
}
