/*
 * Shows a short connection-error toast for a failed add-to-cart, but only while the owner's
 * fragment is still ready, so no toast is shown after the fragment is gone.
 */
package com.evernote.market.featurette;

import android.widget.Toast;

import com.evernote.R;

final class CartErrorToast implements Runnable {
    final CartAddCallback owner;

    CartErrorToast(CartAddCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.fragment.isFragmentReady()) {
            Toast.makeText(owner.fragment.activity, R.string.add_to_cart_connection_issue_error, Toast.LENGTH_SHORT).show();
        }
    }
}
