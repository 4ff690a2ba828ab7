package com.evernote.market.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches one digit field, records its value in digits and moves focus forward after each entry.
 */
final class CardDigitWatcher implements TextWatcher {

    final CreditCardView cardView;
    private int index;

    public CardDigitWatcher(CreditCardView cardView, int index) {
        this.cardView = cardView;
        this.index = index;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Notify the listener unless another field takes the focus or the field was emptied
        boolean notifyChange = true;

        if (editable.length() == 0) {
            // -1 marks an empty slot; the focus listener and hint update rely on this value.
            cardView.digits[index] = -1;
            // The field was emptied and is not the start of a group
            if (!cardView.groupStarts.get(index, false) && index < cardView.cardLength) {
                // Only a cleared field inside the card length that does not start a group is
                // handed to focusField.
                cardView.focusField(index);
                notifyChange = false;
            } else {
                // No changes, we are still in an invalid state
                notifyChange = false;
            }
        } else {
            try {
                int digit = Integer.parseInt(editable.toString());
                cardView.digits[index] = digit;
            } catch (Exception e) {
                // Any text that does not parse as an integer is stored as empty.
                cardView.digits[index] = -1;
            }

            if (index < cardView.cardLength) {
                int nextFree = cardView.nextFreeIndex(index);
                // A negative result means no later free field, so focus stays and the listener is
                // notified.
                if (nextFree >= 0) {
                    cardView.digitFields[nextFree].requestFocus();
                    notifyChange = false;
                }
            }
        }

        if (notifyChange && cardView.cardChangedListener != null) {
            cardView.cardChangedListener.onSelectionsChanged();
        }

        // Runs after both branches, so separators and hints are refreshed on entry as well as on
        // clearing.
        if (!cardView.groupStarts.get(index, false) && index < cardView.cardLength) {
            cardView.detectCardType(index);
            cardView.updateHints();
        }
    }
}
