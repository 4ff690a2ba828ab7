/*
 * Finishes the fragment's host activity when any button of its dialog is clicked, whatever the
 * value of which.
 */
package com.evernote.market.product;

import android.content.DialogInterface;

final class ProductsDialogClickListener implements DialogInterface.OnClickListener {
    final ProductsFragment fragment;

    ProductsDialogClickListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
