/*
 * Saves a shipping address through CheckoutService and reports the outcome to
 * ShippingInfoFragment. On success it may remove the earlier entry for an edit, logs analytics,
 * and posts ShippingAddressSaveSuccessTask with the returned address. On failure it may refetch
 * the cart and request a second save. Otherwise it passes the exception to onAddressSaveError.
 */
package com.evernote.market.checkout.fragment;

import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.UserAddress;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutService;

final class ShippingAddressSaveTask implements Runnable
{
    final ShippingInfoFragment fragment;
    final UserAddress address;
    final boolean isEdit;
    final boolean allowRetry;

    ShippingAddressSaveTask(ShippingInfoFragment shippingInfoFragment, UserAddress address, boolean isEdit, boolean allowRetry)
    {
        this.fragment = shippingInfoFragment;
        this.address = address;
        this.isEdit = isEdit;
        this.allowRetry = allowRetry;
    }

    @SuppressWarnings("deprecation")
    public final void run()
    {
        try
        {
            UserAddress result = CheckoutService.getInstance().saveAddress(this.address);
            // For an edit, the old savedShippingId is removed only after the new address has
            // saved. A failure in that removal is only logged, and the save still counts as
            // successful.
            if (this.isEdit)
            {
                try
                {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Checkout.ShippingInfoFragment", "shipping_edit_request", 0);
                    CartManager.getInstance().removeItem(this.fragment.savedShippingId);
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Checkout.ShippingInfoFragment", "shipping_edit_request_success", 0);
                }
                catch (Exception e)
                {
                    ShippingInfoFragment.LOG3.b("unable to delete address: " + this.fragment.savedShippingId, e);
                }
            }
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Checkout.ShippingInfoFragment", "shipping_done_successful", 0);
            // When the fragment is not ready, the saved result is not posted anywhere.
            if (this.fragment.isFragmentReady())
                this.fragment.uiHandler.post(new ShippingAddressSaveSuccessTask(this, result));
        }
        catch (Exception e)
        {
            Throwable cause;
            if (e.getCause() == null)
                cause = e;
            else
                cause = e.getCause();
            // A retry happens only for INVALID_CART_CONTENT and only when allowRetry is false. The
            // new save is requested with true, the value under which this branch is skipped.
            if ((!this.allowRetry) && ((cause instanceof MarketException)) && (((MarketException)cause).getErrorCode() == MarketErrorCode.INVALID_CART_CONTENT))
            {
                try
                {
                    ShippingInfoFragment.LOG3.a((Object) "stale cart id, refreshing and trying again...");
                    CartManager.getInstance().fetchCart();
                    this.fragment.saveAddress(this.address, true);
                    return;
                }
                catch (Exception ex)
                {
                    // A failed refresh falls through to onAddressSaveError with the original save
                    // exception, not the refresh exception.
                    ShippingInfoFragment.LOG3.b("exception while trying to refresh cart...");
                }
            }
            this.fragment.onAddressSaveError(e);
        }
    }
}
