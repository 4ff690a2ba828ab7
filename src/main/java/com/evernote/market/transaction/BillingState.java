/*
 * Stored lifecycle states of a billing transaction, saved by their integer code and turned back
 * into constants by fromCode.
 */
package com.evernote.market.transaction;

public enum BillingState
{
    INVALID(-1),
    PROVIDER_BILLING_LAUNCHED(1),
    PENDING_AT_EVERNOTE_SERVER(2);


    private BillingState(int code)
    {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    private int code;

    /**
     * Linear search of the constants by code: 2 yields PENDING_AT_EVERNOTE_SERVER, and a code with
     * no match, such as 5, throws RuntimeException.
     */
    public static BillingState fromCode(int code)
    {
        BillingState[] transstates = BillingState.values();

        for (int i = 0; i < transstates.length; i++)
        {
            if (transstates[i].getCode() == code)
            {
                return transstates[i];
            }
        }

        throw new RuntimeException("invalid billing state id");
    }
}
