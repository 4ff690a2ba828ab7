/*
 * After any edit in a watched shipping field, rechecks isFormValid and calls
 * CheckoutManager.refreshStep only when the result differs from the fragment's addressValid, so
 * edits that leave validity unchanged cause no refresh.
 */
package com.evernote.market.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.evernote.market.checkout.CheckoutManager;

final class ShippingTextWatcher implements TextWatcher
{
    final ShippingInfoFragment shippingFragment;

    ShippingTextWatcher(ShippingInfoFragment shippingInfoFragment)
    {
        this.shippingFragment = shippingInfoFragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final void afterTextChanged(Editable s)
    {
        CheckoutManager checkoutManager = CheckoutManager.getInstance();
        // With no CheckoutManager instance, the edit does not trigger a validity check at all.
        if (checkoutManager != null)
        {
            boolean formValid = this.shippingFragment.isFormValid();
            if (formValid != this.shippingFragment.addressValid)
                checkoutManager.refreshStep(this.shippingFragment);
        }
    }
}
