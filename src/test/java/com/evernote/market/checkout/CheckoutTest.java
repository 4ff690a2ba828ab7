package com.evernote.market.checkout;

import static org.junit.Assert.*;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.commerce.CheckoutResult;
import com.evernote.commerce.OrderStatus;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.UserAddress;
import com.evernote.market.cart.CartCallback;
import com.evernote.market.cart.CartListener;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.card.CardPayloadBuilder;
import com.evernote.service.commerce.CommerceService;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void signedInAccount() {
        CommerceService.resetAll();
        AccountInfo account = new AccountInfo(RuntimeEnvironment.getApplication(), 42);
        account.setUsername("shopper");
        account.setAuthToken2("token");
        AccountManager2.getInstance().addAccount2(account);
        CartManager.reset();
    }

    private static Cart change(CartItem item, boolean add) throws Exception {
        final CompletableFuture<Cart> done = new CompletableFuture<Cart>();
        CartCallback callback = new CartCallback() {
            public void onSuccess(Cart cart) { done.complete(cart); }
            public void onError(Exception ex) { done.completeExceptionally(ex); }
        };
        if (add) CartManager.getInstance().submitItemUpdate(item, callback);
        else CartManager.getInstance().updateItem(item, callback);
        return done.get(10, TimeUnit.SECONDS);
    }

    private static CartItem item(String sku, int quantity) {
        CartItem item = new CartItem();
        item.setSku(sku);
        item.setQuantity(quantity);
        return item;
    }

    @Test
    public void cartBecomesAPlacedOrder() throws Exception {
        change(item("moleskine-a5", 1), true);
        UserAddress address = new UserAddress();
        address.setName("A Shopper");
        address.setAddress1("1 Main St");
        address.setCountry("US");
        CheckoutService checkout = CheckoutService.getInstance();
        checkout.saveAddress(address);
        final CompletableFuture<Void> paid = new CompletableFuture<Void>();
        checkout.setPaymentMethod(new PaymentMethod(), new CardPayloadBuilder(new Date()).setNumber("4111111111111111")
                .setHolderName("A Shopper").setCvc("123").setExpiryMonth("12").setExpiryYear("2030").build(), new PaymentListener() {
            public void onSuccess() { paid.complete(null); }
            public void onError(Exception e) { paid.completeExceptionally(e); }
        });
        paid.get(10, TimeUnit.SECONDS);
        Cart cart = CartManager.getInstance().fetchCart();
        assertTrue(cart.isShippingAddrIdSet() && cart.isUserPaymentMethodIdSet());
        final boolean[] reset = { false };
        CartManager.getInstance().addCartListener(new CartListener() {
            public void onCartChanged(Cart changed) {}
            public void onCartReset() { reset[0] = true; }
        });
        CheckoutResult result = CartManager.getInstance().fetchOrder(cart.getCartVersionId());
        assertTrue(reset[0]);
        assertEquals(OrderStatus.ACCEPTED, result.getOrder().getOrderStatus());
        assertNotNull(result.getOrder().getOrderId());
    }

    @Test
    public void addingAgainCountsUpAndQuantityZeroRemovesTheLine() throws Exception {
        change(item("scannable", 1), true);
        Cart cart = change(item("scannable", 1), true);
        assertEquals(2, cart.getItems().get(0).getQuantity());
        cart = change(item("scannable", 0), false);
        assertTrue(cart.getItems() == null || cart.getItems().isEmpty());
    }
}
