package com.evernote.market.shopwindow;

import android.widget.Toast;

import com.evernote.R;

/**
 * Shows a short toast after the item is added, but only while the fragment is ready.
 */
final class CartAddedRunnable implements Runnable {
    final BuyCartCallback callback;

    CartAddedRunnable(BuyCartCallback buyCartCallback) {
        this.callback = buyCartCallback;
    }

    @Override
    public final void run() {
        if (this.callback.listener.adapter.fragment.isFragmentReady()) {
            Toast.makeText(this.callback.listener.adapter.fragment.activity, R.string.item_added, Toast.LENGTH_SHORT).show();
        }
    }
}
