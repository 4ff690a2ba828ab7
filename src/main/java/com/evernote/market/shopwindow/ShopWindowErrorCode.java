/*
 * Failure kinds the shop window can report, each tied to a fixed integer code: -1 for INVALID and
 * 1 to 9 for the rest.
 */
package com.evernote.market.shopwindow;

public enum ShopWindowErrorCode
{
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
    
    private ShopWindowErrorCode(final int n) {
      this.code = n;
    }
}
