package com.evernote.market.checkout.view;

import com.evernote.market.checkout.card.CardType;

/**
 * Interface that CreditCardView uses to notify the fragment of change in the shape or the content of the fields.
 */
public interface CheckoutChangeListener {
    /**
     * A user has made a change.
     */
    void onSelectionsChanged();

    /**
     * A user has selected an option.
     */
    void onOptionSelected(final CardType cardType);
}
