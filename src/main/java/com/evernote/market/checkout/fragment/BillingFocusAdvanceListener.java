/*
 * Moves focus on when an EditText in the card form reports that it is ready, picking the target
 * from the CardField stored as the view's tag.
 */
package com.evernote.market.checkout.fragment;

import android.widget.EditText;

import com.evernote.market.checkout.view.EditTextCallback;

final class BillingFocusAdvanceListener implements EditTextCallback
{
    final BillingFragment fragment;

    BillingFocusAdvanceListener(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    public final void onEditTextReady(EditText editText)
    {
        Object state = editText.getTag();
        // Views with no CardField tag are ignored. CVV goes to yearField, YEAR goes to monthField,
        // and any other field makes cardView advance.
        if ((state != null) && ((state instanceof CardField)))
        {
            CardField cardField = (CardField)state;
            if (cardField == CardField.CVV)
                this.fragment.yearField.requestFocus();
            else if (cardField == CardField.YEAR)
                this.fragment.monthField.requestFocus();
            else
                this.fragment.cardView.advance();
        }
    }
}
