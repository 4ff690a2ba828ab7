package com.evernote.market.checkout.fragment;

/**
 * Identifies the card entry fields besides the number itself.
 */
enum CardField
{
    /**
     * The month the credit card expires.
     */
    MONTH,

    /**
     * The year the credit card expires.
     */
    YEAR,

    /**
     * The card security code.
     */
    CVV
}
