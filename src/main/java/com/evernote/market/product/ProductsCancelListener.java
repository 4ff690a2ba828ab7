/*
 * Finishes the fragment's host activity when the dialog it is attached to is cancelled.
 */
package com.evernote.market.product;

import android.content.DialogInterface;

final class ProductsCancelListener implements DialogInterface.OnCancelListener {
    final ProductsFragment fragment;

    ProductsCancelListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.getActivity().finish();
    }
}
