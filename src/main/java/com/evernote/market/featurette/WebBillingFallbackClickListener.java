/*
 * Starts a web purchase of the fragment's buyingSku when a dialog button is clicked.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

import com.evernote.market.billing2.WebBillingProvider;

/**
 * The user agreed to finish a failed in-app purchase on the web: the web checkout is opened.
 */
final class WebBillingFallbackClickListener implements DialogInterface.OnClickListener {

    final FeaturetteFragment fragment;

    WebBillingFallbackClickListener(FeaturetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the pressed button is checked, so any button given this listener
        // starts the purchase; buyingSku is read at click time.
        new WebBillingProvider().purchase(fragment.buyingSku, fragment.getActivity(), 0, null);
    }
}
