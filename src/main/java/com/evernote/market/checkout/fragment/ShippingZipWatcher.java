/*
 * Debounces postal code typing. Each edit that leaves three or more characters cancels a pending
 * message 0 and queues a new one 500 ms later, so the handler fires only after typing pauses for
 * that long.
 */
package com.evernote.market.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class ShippingZipWatcher implements TextWatcher
{
    final ShippingInfoFragment shippingFragment;

    ShippingZipWatcher(ShippingInfoFragment shippingInfoFragment)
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
        // Shorter text sends nothing and leaves any message already queued in place.
        if (s.length() >= 3)
        {
            this.shippingFragment.uiHandler.removeMessages(0);
            this.shippingFragment.uiHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }
}
