/*
 * Checked exception for billing failures, optionally carrying a message.
 */
package com.evernote.market.billing2;

public final class BillingException extends Exception
{
    public BillingException() {
    }

    public BillingException(String message) {
        super(message);
    }
}
