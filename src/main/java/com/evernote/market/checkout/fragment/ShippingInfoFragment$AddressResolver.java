package com.evernote.market.checkout.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutService;

/**
 * Looks up a suggested address in the background and fills the form from it.
 */
class ShippingInfoFragment$AddressResolver extends AsyncTask<String, Void, UserAddress> {
    /**
     * Read in onPreExecute on the UI thread so doInBackground never touches the spinner.
     */
    private String selectedCountryCode;

    @Override
    protected void onPreExecute() {
        selectedCountryCode = null;
        int selected = fragment.countrySpinner.getSelectedItemPosition();
        // An INVALID_POSITION of -1 leaves the country code null.
        if (selected >= 0 && selected < fragment.countryCodes.length) {
            selectedCountryCode = fragment.countryCodes[selected];
        }
    }

    @Override
    protected UserAddress doInBackground(String... params) {
        UserAddress geopoint = null;

        // Any lookup failure yields null, which onPostExecute ignores.
        try {
            geopoint = CheckoutService.getInstance().suggestAddress(params[0], selectedCountryCode);
        }
        catch (Exception e) {
            // null handled
        }
        return geopoint;
    }

    ShippingInfoFragment$AddressResolver(ShippingInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    final ShippingInfoFragment fragment;

    @Override
    protected void onPostExecute(UserAddress result)
    {
        if(result != null)
        {
            if (fragment.isFragmentReady()) {
                com.google.android.apps.analytics.a.a_2.a().a("Generic", fragment.getName(), "shipping_suggestion_received", 0);
                // Address lines only fill empty fields, while city and state overwrite whatever
                // the user typed.
                if (result.isSetAddress1() && TextUtils.isEmpty(fragment.addressField.getText().toString().trim()))
                {
                    fragment.addressField.setText(result.getAddress1());
                }
                if (result.isSetAddress2() && TextUtils.isEmpty(fragment.addressMoreField.getText().toString().trim()))
                {
                    fragment.addressMoreField.setText(result.getAddress2());
                }
                if (result.isSetCity())
                {
                    fragment.cityField.setText(result.getCity());
                }
                if (result.isSetState())
                {
                    fragment.stateField.setText(result.getState());
                }
                if (result.isSetCountry())
                {
                    String country = result.getCountry();
                    // Linear search for the suggested country code in the filtered list. If it is
                    // not found, the position becomes -1 and the spinner selection is left
                    // unchanged.
                    int position = 0;
                    String codes[] = fragment.countryCodes;
                    int length = codes.length;
                    int index = 0;
                    do
                    {
                        if(index >= length)
                        {
                            position = -1;
                            break;
                        }
                        String code = codes[index];
                        if(!code.equals(country))
                        {
                            position++;
                            index++;
                        } else
                        {
                            break;
                        }
                    } while(true);
                    if(position != -1)
                    {
                        fragment.countrySpinner.setSelection(position);
                    }
                }
            }
        }
    }
}
