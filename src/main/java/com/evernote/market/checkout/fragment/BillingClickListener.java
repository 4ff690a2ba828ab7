/*
 * Click handler that passes every click on its view to BillingFragment.submit, whichever view was
 * clicked.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;

final class BillingClickListener implements View.OnClickListener
{
    final BillingFragment fragment;

    BillingClickListener(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    public final void onClick(View view)
    {
        this.fragment.submit();
    }
}
