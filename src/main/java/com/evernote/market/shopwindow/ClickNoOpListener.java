/*
 * Click listener for dialog buttons that need no follow-up; onClick is empty, so a press only
 * closes the dialog.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

final class ClickNoOpListener implements DialogInterface.OnClickListener {

  ClickNoOpListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
  }
}
