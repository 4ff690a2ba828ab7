/*
 * Reacts to country picks in ShippingInfoFragment. It sets the phone field hint for the chosen
 * code and remembers the position. It then asks CheckoutManager to refresh the step when
 * isFormValid differs from the fragment's addressValid.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.R;
import com.evernote.market.checkout.CheckoutManager;

final class ShippingCountrySelectionListener implements AdapterView.OnItemSelectedListener
{
    final ShippingInfoFragment shippingFragment;

    ShippingCountrySelectionListener(ShippingInfoFragment shippingInfoFragment)
    {
        this.shippingFragment = shippingInfoFragment;
    }

    @SuppressWarnings("rawtypes")
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // When countryCodes is null or too short, the hint and index updates are skipped, for
        // example position 5 with five codes, but the validity check below still runs.
        if ((this.shippingFragment.countryCodes != null) && (this.shippingFragment.countryCodes.length > position))
        {
            // JP gets the plain phone_number hint, and every other code gets the optional variant.
            if ("JP".equals(this.shippingFragment.countryCodes[position]))
                this.shippingFragment.phoneField.setHint(R.string.phone_number);
            else
                this.shippingFragment.phoneField.setHint(R.string.phone_number_optional);

            this.shippingFragment.lastCountryIndex = position;
        }

        CheckoutManager checkoutManager = CheckoutManager.getInstance();
        if (checkoutManager != null)
        {
            boolean formValid = this.shippingFragment.isFormValid();
            // refreshStep is called only when validity actually flips, so repeated selections
            // that change nothing don't trigger it.
            if (formValid != this.shippingFragment.addressValid)
                checkoutManager.refreshStep(this.shippingFragment);
        }
    }

    @SuppressWarnings("rawtypes")
    public final void onNothingSelected(AdapterView adapterView)
    {
    }
}
