/*
 * Task callback handed to the shipping-cost estimate started by AddressAdditionCallable. It keeps
 * that callable and takes no action on a result or an error.
 */
package com.evernote.market.checkout;

import com.evernote.market.task.TaskCallback;

final class ShippingEstimateCallback implements TaskCallback {

    final AddressAdditionCallable addressCallable;

    ShippingEstimateCallback(AddressAdditionCallable addressCallable) {
        this.addressCallable = addressCallable;
    }

    @Override
    public final void onResult(Object[] result) {
    }

    @Override
    public final void onError(Exception e) {
    }

}
