/*
 * Stores a new card as a payment method and makes it the cart's selected payment method. On each
 * call the card payload is encrypted with a key fetched from the commerce service, the encrypted
 * form is set on the given PaymentMethod, and the method is added. Then the payment-method cache
 * is refreshed and CartManager selects the new method. The optional PaymentListener hears of a
 * failure in either phase before the exception is rethrown, and of success only when a cart comes
 * back.
 */
package com.evernote.market.checkout;

import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.PaymentMethod;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.card.CardEncryptor;
import com.evernote.market.checkout.card.CardException;
import com.evernote.market.checkout.card.CardPayload;
import com.evernote.market.offers.MarketHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

final class PaymentAdditionCallable implements Callable<Cart> {

    final CheckoutService checkout;

    private CardPayload request;

    private PaymentMethod paymentMethod;

    private PaymentListener listener;

    public PaymentAdditionCallable(CheckoutService checkout,
            PaymentMethod paymentMethod,
            CardPayload request,
            PaymentListener listener) {
        this.checkout = checkout;
        this.request = request;
        this.paymentMethod = paymentMethod;
        this.listener = listener;
    }

    @Override
    public final Cart call() throws CardException, InterruptedException, ExecutionException {
        return addPayment();
    }

    private Cart addPayment() throws CardException, InterruptedException, ExecutionException {
        CheckoutService.log.b("PaymentAdditionCallable()");

        CommerceService market = null;
        PaymentMethod result = null;
        try {
            // fetch the encryption key
            market = MarketHelper.createMarketService(checkout.account);
            String publicKey = market.getEncryptionKey(checkout.account.getAuthToken());
            CardEncryptor encryptor = new CardEncryptor(publicKey);

            // encrypt the payment info
            String encrypted = encryptor.encrypt(request.toString());
            // This writes into the PaymentMethod passed to the constructor, so the caller's object
            // carries the encrypted card afterwards.
            this.paymentMethod.setEncryptedCard(encrypted);

            result = market.addPaymentMethod(checkout.account.getAuthToken(),
                    PaymentAdditionCallable.this.paymentMethod);
        } catch (Exception ex) {
            CheckoutService.log.b("unable to add payment method", ex);
            if (this.listener != null) {
                this.listener.onError(ex);
            }
            // Rethrowing the caught Exception compiles because the language narrows it to the
            // checked types the try block can throw, and call() declares those.
            throw ex;
        } finally {
            if (market != null) {
                MarketHelper.closeMarketClient(market);
            }
        }

        Cart cart = null;
        // Refreshing first means the cached payment methods already hold the new method when the
        // cart selects it.
        try {

            // force a refresh of the payment method list
            new PaymentMethodFetchCallable(checkout, true).fetchPaymentMethods();

            // select the new payment method
            cart = CartManager.getInstance().setPaymentMethod(result.getId(),
                result.getCommerceServiceType());
            // A null cart counts neither as success nor as error, and the null is returned to the
            // caller.
            if (cart != null && this.listener != null) {
                this.listener.onSuccess();
            }
        } catch (Exception ex) {
            CheckoutService.log.b("unable to set payment method: ", ex);
            if (this.listener != null) {
                this.listener.onError(ex);
            }

            throw ex;
        }

        return cart;
    }

}
