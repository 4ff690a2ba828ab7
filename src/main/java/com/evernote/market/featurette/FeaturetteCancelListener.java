/*
 * When the dialog it listens to is cancelled, this listener logs a warning and finishes the
 * fragment's activity, which closes the featurette screen.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

final class FeaturetteCancelListener implements DialogInterface.OnCancelListener {
    final FeaturetteFragment fragment;

    FeaturetteCancelListener(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        FeaturetteFragment.LOG.warn("onCreateView: featurette user cancelled");
        // getActivity() must be non-null at this point, since nothing catches an exception here.
        this.fragment.getActivity().finish();
    }
}
