/*
 * Clears ShippingInfoFragment's isSaving flag before reporting the given error message, so a
 * failed save also ends the saving state.
 */
package com.evernote.market.checkout.fragment;

final class ShippingMessageTask implements Runnable
{
    final ShippingInfoFragment fragment;
    final String message;

    ShippingMessageTask(ShippingInfoFragment shippingInfoFragment, String message)
    {
        this.fragment = shippingInfoFragment;
        this.message = message;
    }

    public final void run()
    {
        this.fragment.isSaving = false;
        this.fragment.reportError(this.message);
    }
}
