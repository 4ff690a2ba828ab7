/*
 * Callbacks told whether adding and selecting a payment method succeeded or failed.
 */
package com.evernote.market.checkout;

public interface PaymentListener {

    public void onSuccess();

    public void onError(Exception e);

}
