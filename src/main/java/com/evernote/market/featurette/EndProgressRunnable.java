/*
 * Runs on the UI thread when billing progress ends: it hides the fragment's progress dialog and,
 * when the event carried an argument, turns it into a purchase-failed error dialog.
 */
package com.evernote.market.featurette;

final class EndProgressRunnable implements Runnable {
    final BillingListener listener;
    final Object arg;

    EndProgressRunnable(BillingListener listener, Object arg) {
        this.listener = listener;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // only while the fragment is still usable
        if (listener.fragment.isFragmentReady()) {

            listener.fragment.progressDialog.hide();

            // a non-null arg describes a failed purchase
            if (arg != null) {
                String msg;
                if (arg instanceof Exception) {
                    Exception e = (Exception) arg;
                    // An exception with no message falls back to toString(), so for example a bare
                    // IllegalStateException still yields its class name rather than an empty
                    // dialog.
                    msg = e.getMessage();
                    if (msg == null) {
                        // get to string rep
                        msg = arg.toString();
                    }
                } else if (arg instanceof String) {
                    msg = (String) arg;
                } else {
                    // get to string rep
                    msg = arg.toString();
                }

                // Guards against toString() returning null, so the dialog always gets a non-null
                // message.
                if (msg == null) {
                    msg = "";
                }

                listener.fragment.showErrorDialog(
                        FeaturetteErrorCode.PURCHASE_FAILED,
                        msg,
                        false);
            }
        }
    }
}
