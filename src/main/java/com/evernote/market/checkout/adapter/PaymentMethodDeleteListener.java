/*
 * Sends a click on a drop-down delete label to the adapter's current removal listener with the
 * bound payment method id, or ignores it when no listener is set.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;

final class PaymentMethodDeleteListener implements View.OnClickListener{
	final PaymentMethodAdapter owner;
	final int position;
	PaymentMethodDeleteListener(PaymentMethodAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	@Override
	public final void onClick(View v) {
		if(owner.listener != null)
			owner.listener.onPaymentMethodDelete(position);
	}
}
