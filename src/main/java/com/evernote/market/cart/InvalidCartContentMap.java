/*
 * Lookup table from MarketErrorCode ordinal to a switch case number. INVALID_CART_CONTENT gets 1
 * and every other code keeps 0, so a switch on it singles out that one code.
 */
package com.evernote.market.cart;

import com.evernote.commerce.MarketErrorCode;

final class InvalidCartContentMap
{
    static final int[] $SwitchMap$com$evernote$commerce$MarketErrorCode = new int[MarketErrorCode.values().length];

    static
    {
        try
        {
            $SwitchMap$com$evernote$commerce$MarketErrorCode[MarketErrorCode.INVALID_CART_CONTENT.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            // the constant is missing from the enum at runtime
        }
    }
}
