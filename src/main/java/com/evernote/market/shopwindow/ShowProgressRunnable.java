/*
 * On the UI thread, and only while the fragment is ready, shows the progress dialog as
 * non-cancelable, so the user cannot dismiss it.
 */
package com.evernote.market.shopwindow;

final class ShowProgressRunnable implements Runnable {

  ShowProgressRunnable(BillingProgressListener billingProgressListener) {
    this.listener = billingProgressListener;
  }

  final BillingProgressListener listener;

  @Override
  public final void run() {
    if (this.listener.fragment.isFragmentReady()) {
      listener.fragment.progressDialog.setCancelable(false);
      listener.fragment.progressDialog.show();
    }
  }
}
