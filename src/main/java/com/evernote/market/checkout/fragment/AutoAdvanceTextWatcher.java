/*
 * Moves focus from a field in BillingFragment to its cvvField as soon as that field holds exactly
 * two characters; the other two TextWatcher callbacks do nothing.
 */
package com.evernote.market.checkout.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class AutoAdvanceTextWatcher implements TextWatcher
{
    final BillingFragment fragment;

    AutoAdvanceTextWatcher(BillingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
    {}

    @Override
    public final void onTextChanged(CharSequence p1, int p2, int p3, int p4)
    {}

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Any edit that leaves exactly two characters moves focus, including a deletion that
        // shortens longer text to two.
        if (s.length() == 2)
        {
            fragment.cvvField.requestFocus();
            return;
        }
    }
}
