/*
 * Lets the checkout screen drive any page through one contract: after setIntent, the screen polls
 * the page's labels, help and flags to draw itself, and forwards button presses to the page.
 */
package com.evernote.market.checkout;

import android.content.Intent;

/**
 * A page of the checkout screen. The screen shows its button labels and help text, enables the
 * buttons as it says, and hands the next and previous buttons to submit and goBack.
 */
public interface CheckoutStep {

    /** The intent the page was opened with; the page reads it once it is shown. */
    void setIntent(Intent intent);

    String getNextButtonText();

    String getPreviousButtonText();

    /** Whether the next button may be pressed. */
    boolean canSubmit();

    /** Whether the page takes input at all (false while it saves). */
    boolean isEnabled();

    String getHelpText();

    void submit();

    void goBack();
}
