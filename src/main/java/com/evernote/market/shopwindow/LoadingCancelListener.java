/*
 * Cancel listener for the loading dialog: when the user cancels loading, it finishes the host
 * activity, so the shop window is left rather than kept half loaded.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {

  LoadingCancelListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    ShopWindowFragment.log.d("onCreateView: shopwindow loading cancelled by user");
    fragment.getActivity().finish();
  }
}
