/*
 * Passes a click on to the hosting ProductsActivity's cart-root handler. It does this only while
 * the fragment is ready and the host is a ProductsActivity.
 */
package com.evernote.market.product;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class ProductsActivityClickListener implements View.OnClickListener {
    final ProductsFragment fragment;

    ProductsActivityClickListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When the fragment is not ready, or its activity is of another type, the click is
        // ignored.
        if (fragment.isFragmentReady()) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity instanceof ProductsActivity) {
                ((ProductsActivity) activity).onCartRootClicked();
            }
        }
    }
}
