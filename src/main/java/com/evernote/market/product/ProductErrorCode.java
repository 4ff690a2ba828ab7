/*
 * Product error outcomes, each paired with a private integer code.
 */
package com.evernote.market.product;

public enum ProductErrorCode {
    INVALID(-1),
    OPERATION_FAILED(1),
    NETWORK_UNREACHABLE(2);

    private int code;

    private ProductErrorCode(int code) {
        this.code = code;
    }
}
