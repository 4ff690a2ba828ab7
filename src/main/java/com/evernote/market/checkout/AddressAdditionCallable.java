/*
 * Adds a shipping address through the commerce service for the account held by a CheckoutService,
 * after checking that the address's country is supported. Once the address is stored, it forces a
 * fresh address list through AddressFetchCallable, reloads the cart from CartManager and queues a
 * shipping-cost estimate whose callback is a ShippingEstimateCallback.
 */
package com.evernote.market.checkout;

import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.UserAddress;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;

import java.util.concurrent.Callable;

final class AddressAdditionCallable implements Callable<UserAddress> {

    private UserAddress address;
    final CheckoutService checkout;

    public AddressAdditionCallable(CheckoutService checkout, UserAddress address) {
        this.checkout = checkout;
        this.address = address;
    }

    @Override
    public final UserAddress call() {
        return addAddress();
    }

    private UserAddress addAddress() {
        CheckoutService.log.b("AddressAdditionCallable()");

        // The check runs before any service client is opened, so an unsupported country never
        // reaches the server. The checked UnsupportedCountryException still leaves call(), which
        // declares no exceptions, because it goes through sneakyThrow.
        if (!checkout.isCountrySupported(this.address)) {
            UnsupportedCountryException ex = new UnsupportedCountryException(this.checkout);
            CheckoutService.log.a((Object) "unsupported country, bailing without adding...");
            
            throw sneakyThrow(ex);
        }

        CommerceService market = null;

        UserAddress result = null;
        try {
            market = MarketHelper.createMarketService(checkout.account);
            result = market.addAddress(checkout.account.getAuthToken(), this.address);
        } finally {
            // The client is closed before the refreshes below, which open their own clients.
            if (market != null) {
                MarketHelper.closeMarketClient(market);
            }
        }

        // force a refresh of the address list
        new AddressFetchCallable(checkout, true).fetchAddresses();

        // force a refresh of the cart
        CartManager.getInstance().fetchCartById(result.getUserId());

        if (result != null) {
            MarketTaskManager.getInstance()
                .execute(TaskType.START_ESTIMATING_SHIPPING_COSTS,
                        new Object[] { result }, new ShippingEstimateCallback(this));
        }

        return result;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause. The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
