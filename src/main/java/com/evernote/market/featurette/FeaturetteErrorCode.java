/*
 * Error kinds the featurette screen can report, each with a fixed integer code. INVALID uses -1,
 * and the others run from 1 to 9.
 */
package com.evernote.market.featurette;

public enum FeaturetteErrorCode {
    INVALID(-1),
    PURCHASE_FAILED(1),
    INVALID_SKU(2),
    BILLING_PENDING(3),
    ALREADY_PURCHASED_TODAY(4),
    ALREADY_PREMIUM(5),
    OPERATION_FAILED(6),
    NETWORK_UNREACHABLE(7),
    FEATURETTE_NOT_FOUND(8),
    WEB_BILLING_FALLBACK(9);
    
    private int code;

    FeaturetteErrorCode(int code) {
        this.code = code;
    }
}
