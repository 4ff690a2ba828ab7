/*
 * Maps the MarketErrorCode ordinals of UNSUPPORTED_SHIPPING_COUNTRY, INVALID_ADDRESS and UNKNOWN
 * to 1, 2 and 3, leaving every other slot at 0. Each entry has its own try, so a constant missing
 * at run time leaves only its own slot at 0.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.MarketErrorCode;

final class ShippingErrorCodeMap
{
    static final int[] $SwitchMap$com$evernote$commerce$types$MarketErrorCode = new int[MarketErrorCode.values().length];

    static
    {
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.UNSUPPORTED_SHIPPING_COUNTRY.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.INVALID_ADDRESS.ordinal()] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            $SwitchMap$com$evernote$commerce$types$MarketErrorCode[MarketErrorCode.UNKNOWN.ordinal()] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
    }
}
