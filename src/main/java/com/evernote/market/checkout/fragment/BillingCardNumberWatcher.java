/*
 * Moves focus to the fragment's yearField when the watched text reaches two characters; the other
 * TextWatcher callbacks do nothing.
 */
package com.evernote.market.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class BillingCardNumberWatcher implements TextWatcher
{
    final BillingFragment fragment;

    BillingCardNumberWatcher(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final void afterTextChanged(Editable s)
    {
        // Only a length of exactly 2 triggers the jump, so deleting back down to two characters
        // moves focus as well.
        if (s.length() == 2)
            this.fragment.yearField.requestFocus();
    }
}
