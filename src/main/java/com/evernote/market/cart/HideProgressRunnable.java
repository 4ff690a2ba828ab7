/*
 * Hides the fragment's error view when the posted runnable runs, but only if the fragment is still
 * ready then.
 */
package com.evernote.market.cart;

import android.view.View;

final class HideProgressRunnable
    implements Runnable
{
    final CartFragment fragment;

    HideProgressRunnable(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final void run()
    {
        if (this.fragment.isFragmentReady())
            this.fragment.errorView.setVisibility(View.GONE);
    }
}
