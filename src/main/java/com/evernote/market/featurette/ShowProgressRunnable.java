package com.evernote.market.featurette;

final class ShowProgressRunnable implements Runnable {
    final BillingListener listener;

    ShowProgressRunnable(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The fragment is checked again on the UI thread before showing.
        if (listener.fragment.isFragmentReady()) {
            listener.fragment.progressDialog.show();
        }
    }
}
