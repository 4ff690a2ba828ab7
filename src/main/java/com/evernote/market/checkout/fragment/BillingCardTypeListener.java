/*
 * Keeps BillingFragment's card widgets in step with the chosen card type: it sets the CVV hint,
 * shows or hides the card icon, and moves focus to the month field when the selections change.
 */
package com.evernote.market.checkout.fragment;

import android.view.View;

import com.evernote.market.checkout.card.CardType;
import com.evernote.market.checkout.card.CardTypes;
import com.evernote.market.checkout.view.CheckoutChangeListener;

final class BillingCardTypeListener implements CheckoutChangeListener
{
    final BillingFragment fragment;

    BillingCardTypeListener(BillingFragment billingFragment)
    {
        this.fragment = billingFragment;
    }

    public final void onOptionSelected(CardType cardType)
    {
        // AMEX gets a four-character CVV hint and every other type gets three.
        if (cardType == CardType.AMEX)
            this.fragment.cvvField.setHint("XXXX");
        else
            this.fragment.cvvField.setHint("XXX");

        Integer iconResId = CardTypes.iconFor(cardType);
        // A type with no icon from CardTypes hides the icon with INVISIBLE, which keeps its layout
        // space so the row does not shift.
        if (iconResId == null)
            this.fragment.creditCardIcon.setVisibility(View.INVISIBLE);
        else
        {
            this.fragment.creditCardIcon.setVisibility(View.VISIBLE);
            this.fragment.creditCardIcon.setImageResource(iconResId.intValue());
        }
    }

    public final void onSelectionsChanged()
    {
        this.fragment.monthField.requestFocus();
    }
}
