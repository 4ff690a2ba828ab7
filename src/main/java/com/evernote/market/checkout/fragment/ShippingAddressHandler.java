/*
 * Handles message 0 on ShippingInfoFragment's UI handler. It starts an AddressResolver lookup for
 * the trimmed postal code text, but only when that text differs from the value in
 * selectedCountryCode, which it then updates so the same text is not looked up twice. Other
 * messages go to the default Handler.
 */
package com.evernote.market.checkout.fragment;

import android.os.Handler;
import android.os.Message;

final class ShippingAddressHandler extends Handler
{
    final ShippingInfoFragment shippingFragment;

    ShippingAddressHandler(ShippingInfoFragment shippingInfoFragment)
    {
        this.shippingFragment = shippingInfoFragment;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                String str = this.shippingFragment.postalCodeField.getText().toString().trim();
                if (!str.equals(this.shippingFragment.selectedCountryCode))
                {
                    this.shippingFragment.selectedCountryCode = str;
                    new ShippingInfoFragment.AddressResolver(this.shippingFragment).execute(new String[] { str });
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
