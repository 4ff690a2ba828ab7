/*
 * Runnable posted by a BillingListener with a result object. If the fragment is ready, it hides
 * the progress dialog. For a non-null result it also logs the result as text, records analytics
 * and shows the WEB_BILLING_FALLBACK dialog.
 */
package com.evernote.market.featurette;

final class WebBillingFallback implements Runnable {
    final BillingListener owner;
    final Object result;

    WebBillingFallback(BillingListener owner, Object obj) {
        this.owner = owner;
        this.result = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String errorMessage;
        if (this.owner.fragment.isFragmentReady()) {
            this.owner.fragment.progressDialog.hide();
            // A null result only hides the progress dialog and shows no error.
            if (this.result != null) {
                // The text is chosen in this order: an exception's message, or its toString when
                // the message is null; a String as it is; any other object's toString.
                if (this.result instanceof Exception) {
                    String msg = ((Exception) this.result).getMessage();
                    errorMessage = msg == null ? this.result.toString() : msg;
                } else if (this.result instanceof String) {
                    errorMessage = (String) this.result;
                } else {
                    errorMessage = this.result.toString();
                }
                if (errorMessage == null) {
                    errorMessage = "";
                }
                FeaturetteFragment.LOG.error("SHOW_WEB_BILLING:" + errorMessage);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "FeaturetteFragment", "web_billing_fallback", 0);
                FeaturetteErrorCode errorCode = FeaturetteErrorCode.WEB_BILLING_FALLBACK;
                this.owner.fragment.showErrorDialog(errorCode, null, false);
            }
        }
    }
}
