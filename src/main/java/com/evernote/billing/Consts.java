/*
 * Holds billing's response codes and the purchase states; the ordinals carry the numeric codes.
 */
package com.evernote.billing;

/**
 * Billing constants: Google Play's response codes (ordinal is the code) and the states of a
 * purchase.
 */
public final class Consts {

    private Consts() {
    }

    /**
     * Reordering changes every ordinal, and BillingActivity compares RESULT_OK's ordinal with the
     * code the service returns.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR
    }

    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED,
        PENDING
    }
}
