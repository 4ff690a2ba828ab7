/*
 * Handles a fall-back-to-web-billing request on the UI thread. While the fragment is ready, it
 * hides the progress dialog. Only if a result was passed does it report the result and show the
 * web-billing-fallback error dialog; a null result only hides the dialog.
 */
package com.evernote.market.shopwindow;

final class WebBillingFallbackRunnable implements Runnable {

  WebBillingFallbackRunnable(BillingProgressListener billingProgressListener, Object result) {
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
        // The text is built as in EndProgressRunnable, but it only goes into the SHOW_WEB_BILLING
        // string passed to log.b; the dialog gets a null message.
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
        ShopWindowFragment.log.b("SHOW_WEB_BILLING:" + msg);
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ShopWindow", "goMarket_fallback_web", 0);
        this.listener.fragment.showErrorDialog(ShopWindowErrorCode.WEB_BILLING_FALLBACK, null, false);
      }
    }
  }
}
