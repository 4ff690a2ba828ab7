/*
 * Runnable posted by a BillingListener. If the fragment is still ready, it hides the progress
 * dialog and shows the BILLING_PENDING error dialog with no extra message.
 */
package com.evernote.market.featurette;

final class BillingPendingRunnable implements Runnable {
    final BillingListener owner;

    BillingPendingRunnable(BillingListener owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // When the fragment is no longer ready, nothing is hidden or shown.
        if (!this.owner.fragment.isFragmentReady()) {
            return;
        }
        this.owner.fragment.progressDialog.hide();
        FeaturetteErrorCode errorCode = FeaturetteErrorCode.BILLING_PENDING;
        this.owner.fragment.showErrorDialog(errorCode, null, false);
    }
}
