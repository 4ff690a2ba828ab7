/*
 * Callback told which payment method to delete; the argument is the value of PaymentMethod.getId.
 */
package com.evernote.market.checkout.adapter;

public interface PaymentMethodRemovalListener{
	public void onPaymentMethodDelete(int index);
}
