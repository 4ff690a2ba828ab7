/*
 * Steps a purchase reports to a ProgressListener, each paired with a fixed integer code.
 */
package com.evernote.market.billing2;

public enum ProgressEvent
{
    INVALID(-1),
    SHOW_PROGRESS(1),
    END_PROGRESS(2),
    BILLING_PENDING(3),
    SHOW_WEB_BILLING(4);

    private int code;

    ProgressEvent(int code)
    {
        this.code = code;
    }
}
