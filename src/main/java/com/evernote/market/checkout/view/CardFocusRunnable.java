package com.evernote.market.checkout.view;

/**
 * Redraw the state of the edit text after it has had focus requested.
 */
final class CardFocusRunnable implements Runnable {

    final CardFocusListener parentListener;
    final int position;

    CardFocusRunnable(CardFocusListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public final void run() {
        // Forces a redraw of the field once focus has settled.
        parentListener.cardView.digitFields[position].requestLayout();
    }
}
