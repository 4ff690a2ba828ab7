/*
 * On the UI thread, and only while the fragment is ready, hides the progress dialog and turns any
 * non-null result into a purchase-failed error dialog.
 */
package com.evernote.market.shopwindow;

final class EndProgressRunnable implements Runnable {

  EndProgressRunnable(BillingProgressListener billingProgressListener, Object result) {
    this.listener = billingProgressListener;
    this.result = result;
  }

  final BillingProgressListener listener;
  final Object result;

  @Override
  public final void run() {
    if (this.listener.fragment.isFragmentReady()) {
      listener.fragment.progressDialog.hide();
      if (this.result != null) {
        // An Exception gives its message, or else its toString; a String is used as is; any other
        // object gives its toString; null becomes empty.
        String msg;
        if (result instanceof Exception) {
          msg = ((Exception) result).getMessage();
          if (msg == null) {
            msg = result.toString();
          }
        } else if (result instanceof String) {
          msg = (String) result;
        } else {
          msg = result.toString();
        }
        if (msg == null) {
          msg = "";
        }
        listener.fragment.showErrorDialog(ShopWindowErrorCode.PURCHASE_FAILED, msg, false);
      }
    }
  }
}
