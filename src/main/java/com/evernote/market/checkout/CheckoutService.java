/*
 * Caches the active account's checkout data in per-instance lists, each group guarded by its own
 * static lock, and fills missing data through callables whose fetch methods are called directly on
 * the caller's thread. Saving an address or a payment method goes through one single-thread
 * executor, so such writes run one at a time in submission order; the address saves block on the
 * result, while the payment calls return at once and report to a listener. The shipping country
 * filter is fetched from the market service here, cached per cart version, and decides which
 * countries a cart may ship to.
 */
package com.evernote.market.checkout;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.FilterMode;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ShippingCountryListFilter;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.commerce.UserAddress;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.card.CardPayload;
import com.evernote.market.featurette.FeaturetteCache;
import com.evernote.market.offers.MarketHelper;
import com.evernote.service.commerce.CommerceService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.a.a.m;

/**
 * Checkout data of the active account: addresses, payment methods, commerce services and shipping
 * levels, cached and fetched from the market service by the fetch callables, and the calls that
 * save an address or a payment method.
 */
public final class CheckoutService {

    static final m log = LoggerFactory.getLogger(CheckoutService.class.getSimpleName());

    /**
     * The shipping filter and its cart version are guarded by addressLock, not shippingLock.
     */
    static final Object addressLock = new Object();
    static final Object paymentLock = new Object();
    static final Object commerceLock = new Object();
    static final Object shippingLock = new Object();

    private static CheckoutService instance;

    final AccountInfo account;
    List<UserAddress> addresses;
    List<UserAddress> rawAddresses;
    List<PaymentMethod> paymentMethods;
    List<CommerceServiceDetail> commerceServiceDetails;
    List<ShippingServiceLevelDetail> shippingMethods;
    int shippingAddressId;
    private ShippingCountryListFilter shippingFilter;
    /**
     * Starts at -1 alongside a null filter; the cache is used only when both a filter and a
     * matching version are held.
     */
    private long shippingFilterCartId = -1;

    /**
     * Created with the instance and shut down by reset; a holder of a reset instance that submits
     * again gets RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private CheckoutService(AccountInfo account) {
        this.account = account;
    }

    /**
     * The account is taken once, when the instance is built, so after an account switch reset must
     * run before the new account is used.
     */
    public static synchronized CheckoutService getInstance() {
        if (instance == null) {
            instance = new CheckoutService(AccountManager2.getInstance().getActiveAccount());
        }
        return instance;
    }

    /** Drops every cached list; the next getInstance starts afresh for the active account. */
    public static synchronized void reset() {
        if (instance != null) {
            // shutdown lets tasks already submitted finish but accepts no new ones.
            instance.executor.shutdown();
        }
        instance = null;
    }

    public final List<UserAddress> getAddresses() {
        return getAddresses(false);
    }

    public final List<UserAddress> getAddresses(boolean forceRefresh) {
        return new AddressFetchCallable(this, forceRefresh).fetchAddresses();
    }

    public final void refreshAddresses(boolean forceRefresh) {
        getAddresses(forceRefresh);
    }

    /** Billing addresses may lie in any country, so they are the unfiltered list. */
    public final List<UserAddress> getBillingAddresses() {
        // The fetch runs for its effect and its result is ignored; rawAddresses is then read under
        // addressLock.
        getAddresses(false);
        synchronized (addressLock) {
            return rawAddresses;
        }
    }

    public final List<PaymentMethod> getPaymentMethods() {
        return getPaymentMethods(false);
    }

    public final List<PaymentMethod> getPaymentMethods(boolean forceRefresh) {
        return new PaymentMethodFetchCallable(this, forceRefresh).fetchPaymentMethods();
    }

    public final void refreshPaymentMethods(boolean forceRefresh) {
        getPaymentMethods(forceRefresh);
    }

    /** The commerce services (card, cash on delivery) the current cart may be paid with. */
    public final List<CommerceServiceDetail> getCommerceServiceDetails() {
        synchronized (commerceLock) {
            if (commerceServiceDetails != null) {
                return commerceServiceDetails;
            }
        }
        // The fetch runs outside commerceLock so the lock is not held across it, and whatever
        // commerceServiceDetails holds afterwards is returned.
        getPaymentMethods(false);
        synchronized (commerceLock) {
            return commerceServiceDetails;
        }
    }

    /** Shipping levels for the address, cached until another address is asked for. */
    public final List<ShippingServiceLevelDetail> getShippingLevels(int addressId) {
        synchronized (shippingLock) {
            // Only one address's levels are cached at a time, so asking for another address id
            // fetches again.
            if (shippingMethods != null && shippingAddressId == addressId) {
                return shippingMethods;
            }
        }
        return new ShippingMethodFetchCallable(this, addressId).fetchShippingMethods();
    }

    /** The countries the current cart may ship to, or null without a cart. */
    public final ShippingCountryListFilter getShippingFilter() {
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        return cart == null ? null : createCountryListFilter(this, cart.getCartVersionId());
    }

    /**
     * A cached filter for the same cart version is returned without a call; otherwise the market
     * service is asked and the result stored. The lock is not held during the call, so two threads
     * may both fetch and the last to finish is kept. The market client is closed in every case,
     * also when the call throws.
     */
    static ShippingCountryListFilter createCountryListFilter(CheckoutService checkout, long cartVersionId) {
        synchronized (addressLock) {
            if (checkout.shippingFilter != null && checkout.shippingFilterCartId == cartVersionId) {
                return checkout.shippingFilter;
            }
        }
        CommerceService market = null;
        try {
            market = MarketHelper.createMarketService(checkout.account);
            ShippingCountryListFilter filter = market.getShippingCountryListFilter(checkout.account.getAuthToken(), cartVersionId);
            synchronized (addressLock) {
                checkout.shippingFilter = filter;
                checkout.shippingFilterCartId = cartVersionId;
            }
            return filter;
        } finally {
            if (market != null) {
                MarketHelper.closeMarketClient(market);
            }
        }
    }

    /**
     * A missing filter or filter type allows every country. Codes compare ignoring case: with
     * INCLUDE_FILTER and [US, CA], "us" is allowed, while any other type with the same list
     * refuses it. A null country is never listed, so include filters refuse it and other types
     * allow it.
     */
    static boolean isCountryAllowed(String country, ShippingCountryListFilter filter) {
        if (filter == null || filter.getFilterListType() == null) {
            return true;
        }
        List<String> codes = filter.getCountryCodeList();
        boolean listed = false;
        if (codes != null && country != null) {
            for (String code : codes) {
                listed |= code.equalsIgnoreCase(country);
            }
        }
        return filter.getFilterListType() == FilterMode.INCLUDE_FILTER ? listed : !listed;
    }

    /**
     * Never returns null: a null list gives an empty one, and kept addresses stay in their order.
     */
    static List<UserAddress> filterAddresses(List<UserAddress> addresses, ShippingCountryListFilter filter) {
        List<UserAddress> result = new ArrayList<UserAddress>();
        if (addresses != null) {
            for (UserAddress address : addresses) {
                if (isCountryAllowed(address.getCountry(), filter)) {
                    result.add(address);
                }
            }
        }
        return result;
    }

    final boolean isCountrySupported(UserAddress address) {
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        // With no current cart every address counts as supported; otherwise the filter may need a
        // market service call on this thread.
        return cart == null || isCountryAllowed(address.getCountry(), createCountryListFilter(this, cart.getCartVersionId()));
    }

    /** Adds a shipping address; an address outside the cart's shipping countries is refused. */
    public final UserAddress saveAddress(UserAddress address) throws Exception {
        // Blocks until the executor has run the addition; a failure inside it comes out of get as
        // an ExecutionException.
        return executor.submit(new AddressAdditionCallable(this, address)).get();
    }

    public final UserAddress saveBillingAddress(UserAddress address) throws Exception {
        return executor.submit(new BillingAddressAdditionCallable(this, address)).get();
    }

    /** Completes a typed address in the given country through the market service. */
    public final UserAddress suggestAddress(String address, String countryCode) {
        CommerceService market = null;
        try {
            market = MarketHelper.createMarketService(account);
            return market.getAddressSuggestion(account.getAuthToken(), address, countryCode,
                    FeaturetteCache.getInstance().getLanguage());
        } finally {
            if (market != null) {
                MarketHelper.closeMarketClient(market);
            }
        }
    }

    /** Adds the card in the background and sets it on the cart; the listener hears the outcome. */
    public final void submitPayment(PaymentMethod method, CardPayload payload, PaymentListener listener) {
        // The returned future is discarded, so the outcome reaches the caller only through the
        // listener.
        executor.submit(new PaymentAdditionCallable(this, method, payload, listener));
    }

    /** Sets a saved method on the cart, or adds it first when it has no id yet. */
    public final void setPaymentMethod(final PaymentMethod method, CardPayload payload, final PaymentListener listener) {
        // An id of 0 marks a method that has not been saved yet.
        if (method.getId() == 0) {
            submitPayment(method, payload, listener);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the executor's thread, after any earlier queued addition
                    // finishes, so the listener is called on that thread too.
                    CartManager.getInstance().setPaymentMethod(method.getId(), method.getCommerceServiceType());
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    log.b("unable to set payment method: ", e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
    }
}
