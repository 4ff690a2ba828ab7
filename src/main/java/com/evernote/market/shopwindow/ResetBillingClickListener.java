/*
 * Dialog button handler that sets the active account's last completed purchase time to 0; any
 * exception is caught inside the handler.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

import com.evernote.client.AccountManager2;

final class ResetBillingClickListener implements DialogInterface.OnClickListener {

  ResetBillingClickListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      AccountManager2.getInstance().getActiveAccount().setLastPurchaseCompleted(0L);
    } catch (Exception ex) {
      ShopWindowFragment.log.b("", ex);
    }
  }
}
