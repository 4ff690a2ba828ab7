/*
 * On the UI thread, and only while the fragment reports itself ready, hides the fragment's
 * progress dialog and shows the billing-pending error dialog.
 */
package com.evernote.market.shopwindow;

final class BillingPendingRunnable implements Runnable {

  BillingPendingRunnable(BillingProgressListener billingProgressListener) {
    this.listener = billingProgressListener;
  }

  final BillingProgressListener listener;

  @Override
  public final void run() {
    if (this.listener.fragment.isFragmentReady()) {
      listener.fragment.progressDialog.hide();

      this.listener.fragment.showErrorDialog(ShopWindowErrorCode.BILLING_PENDING, null, false);
    }
  }
}
