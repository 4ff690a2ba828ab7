/*
 * Dialog button listener that finishes the fragment's host activity, so pressing the button also
 * closes the screen behind the dialog.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

  FinishOnClickListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    fragment.getActivity().finish();
  }

}
