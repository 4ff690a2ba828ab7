/*
 * Unchecked billing exception, created without a message or cause.
 */
package com.evernote.market.billing2;

public final class BillingRetryException extends RuntimeException
{
    public BillingRetryException()
    {
    }
}
