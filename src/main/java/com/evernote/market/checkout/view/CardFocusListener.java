package com.evernote.market.checkout.view;

import android.view.View;

/**
 * Keeps digit entry left to right by redirecting focus away from a field that has empty free
 * fields before it.
 */
final class CardFocusListener implements View.OnFocusChangeListener {

    final CreditCardView cardView;

    CardFocusListener(CreditCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Object thisViewTag = view.getTag();

        // If it doesn't have a tag, don't process it.
        // If it has focus, move the focus to the leftmost empty field when needed.
        if (hasFocus && (thisViewTag != null) && thisViewTag instanceof Integer) {
            CreditCardView.log.a((Object) ("onFocusChange for tag: " + thisViewTag));
            int viewTag = (Integer) thisViewTag;

            // Figure out which index was just focused and get the previous free index
            int prevFreeForTag = cardView.previousFreeIndex(viewTag);

            // The previous free field is still empty: focus the first empty free field instead
            if (prevFreeForTag >= 0 && cardView.digits[prevFreeForTag] == -1) {
                int newTag = 0;
                // Scans all 19 digit slots; if none is free and empty, focus goes to slot 0.
                for (int i = 0; i < 19; i++) {
                    if (cardView.isFreeIndex(i) && (cardView.digits[i] == -1)) {
                        newTag = i;
                        break;
                    }
                }
                CreditCardView.log.a((Object) ("after looping, requesting " + newTag + " to focus"));
                cardView.digitFields[newTag].requestFocus();
                // Re-lays out the originally tapped field after the focus moved away from it.
                cardView.digitFields[viewTag].postDelayed(new CardFocusRunnable(this, viewTag), 200);
            } else {
                CreditCardView.log.a((Object) "valid location to focus, doing nothing.");
            }
        }
    }
}
