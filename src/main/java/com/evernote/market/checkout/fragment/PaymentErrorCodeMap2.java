/*
 * Builds a lookup table from MarketErrorCode ordinals to case numbers 1 to 8 for the payment error
 * codes, in the same order as the cases in BillingPaymentCallback.onError. The array has one slot
 * per enum constant, and codes not listed stay 0. Each assignment sits in its own try, so a
 * constant missing from MarketErrorCode at run time throws NoSuchFieldError for that entry only.
 * That error is swallowed, so the slot stays 0 and the remaining entries are still filled.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.MarketErrorCode;

final class PaymentErrorCodeMap2
{
    /**
     * Indexed by ordinal; for example, the entry at PAYMENT_FRAUD_ERROR.ordinal() holds 5.
     */
    static final int[] $SwitchMap$com$evernote$commerce$types$MarketErrorCode = new int[MarketErrorCode.values().length];

    static
    {
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_GATEWAY_ERROR.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_ACQUIRER_ERROR.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_ISSUING_BANK_ERROR.ordinal()] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_USER_ERROR.ordinal()] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_FRAUD_ERROR.ordinal()] = 5;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.PAYMENT_UNKNOWN_ERROR.ordinal()] = 6;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.INVALID_CART_CONTENT.ordinal()] = 7;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.UNKNOWN.ordinal()] = 8;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
    }
}
