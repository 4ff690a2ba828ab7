/*
 * When the postal code field loses focus holding at least three trimmed characters, replaces any
 * pending message 0 on uiHandler with one sent at once, cutting short the delay that
 * ShippingZipWatcher adds.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;

final class ShippingZipFocusListener implements View.OnFocusChangeListener
{
    final ShippingInfoFragment shippingFragment;

    ShippingZipFocusListener(ShippingInfoFragment shippingInfoFragment)
    {
        this.shippingFragment = shippingInfoFragment;
    }

    public final void onFocusChange(View v, boolean hasFocus)
    {
        if ((!hasFocus) && (v == this.shippingFragment.postalCodeField) && (this.shippingFragment.postalCodeField.getText().toString().trim().length() >= 3))
        {
            this.shippingFragment.uiHandler.removeMessages(0);
            this.shippingFragment.uiHandler.sendEmptyMessage(0);
        }
    }
}
