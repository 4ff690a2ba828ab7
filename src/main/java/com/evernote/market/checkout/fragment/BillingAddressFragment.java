package com.evernote.market.checkout.fragment;

import com.evernote.commerce.UserAddress;

/**
 * BillingAddressFragment - the address step for billing addresses; the country cannot
 * be changed here.
 */
public class BillingAddressFragment extends ShippingInfoFragment {

  /**
   * Billing addresses must keep the existing country.
   */
  @Override
  protected final boolean allowCountryChange() {
    return false;
  }

  @Override
  protected final void saveAddress(UserAddress address) {
    // The save runs off the UI thread; the saver is handed this fragment so it can report back.
    new Thread(new BillingAddressSaver(this, address)).start();
  }
}
