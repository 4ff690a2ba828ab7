/*
 * Saves the given billing address through CheckoutService and then returns control to the
 * fragment's UI handler. On success it posts a ShippingCheckoutUpdateTask carrying the address the
 * service returned; on any exception it posts a ShippingRefreshTask instead. Neither is posted
 * unless isFragmentReady() reports true.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutService;

final class BillingAddressSaver implements Runnable {
    BillingAddressSaver(BillingAddressFragment parent, UserAddress address) {
        fragment = parent;
        this.address = address;
    }

    @Override
    public final void run() {
        try {
            UserAddress result = CheckoutService.getInstance().saveBillingAddress(address);
            // The readiness check comes after the save, so the service call still completes even
            // if the fragment stopped being ready in the meantime.
            if (fragment.isFragmentReady()) {
                fragment.uiHandler.post(new ShippingCheckoutUpdateTask(this, result));
            }
        }
        catch (Exception e) {
            if (fragment.isFragmentReady()) {
                fragment.uiHandler.post(new ShippingRefreshTask(this));
            }
        }
    }

    final BillingAddressFragment fragment;
    final UserAddress address;
}
