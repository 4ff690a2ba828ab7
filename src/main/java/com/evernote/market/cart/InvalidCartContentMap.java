package com.evernote.market.cart;

import com.evernote.model.commerce.CommerceErrorCode;

final class InvalidCartContentMap
{
    /**
     * Maps enum ordinals to switch cases; ordinals without a case stay 0.
     */
    static final int[] $SwitchMap$com$evernote$model$commerce$CommerceErrorCode = new int[CommerceErrorCode.values().length];

    static
    {
        // Guards against the enum constant not existing at runtime.
        try
        {
            $SwitchMap$com$evernote$model$commerce$CommerceErrorCode[CommerceErrorCode.INVALID_CART_CONTENT.ordinal()] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
            // the constant is missing from the enum at runtime
        }
    }
}
