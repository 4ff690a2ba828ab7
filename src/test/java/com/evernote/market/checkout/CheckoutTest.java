/*
 * Tests the shop checkout under Robolectric, both through the cart and checkout services directly
 * and through CheckoutActivity page by page. Each test starts from a freshly reset commerce
 * service and cart, with account 42 registered. Helpers turn the services' callbacks into blocking
 * waits of at most ten seconds, so a test only goes on once the cart, address or card change has
 * been reported. Screen tests keep their controller in a field so the @After step can close the
 * screen, and they advance time with idle, which mixes real sleeps with main-looper time so both
 * background work and posted UI updates make progress.
 */
package com.evernote.market.checkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.R;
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
import com.evernote.market.checkout.card.CardTypes;
import com.evernote.service.commerce.CommerceService;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Set only by tests that open the screen. JUnit makes a new instance for each test, so the
     * field is null for tests that only use the services.
     */
    private ActivityController<CheckoutActivity> checkout;

    /** Closing the screen lets go of its CheckoutManager, as the app does. */
    @After
    public void closeCheckout() {
        // Runs the lifecycle in its normal order (pause, stop, destroy). The null check skips
        // tests that never built the screen.
        if (checkout != null) checkout.pause().stop().destroy();
    }

    /**
     * The commerce service, account manager and cart manager are reached as singletons, so they
     * are reset here to keep one test's cart, orders or payment state out of the next.
     */
    @Before
    public void signedInAccount() {
        CommerceService.resetAll();
        // Registers an account with id 42, a username and an auth token, so the cart and checkout
        // calls have an account to act for.
        AccountInfo account = new AccountInfo(RuntimeEnvironment.getApplication(), 42);
        account.setUsername("shopper");
        account.setAuthToken2("token");
        AccountManager2.getInstance().addAccount(account);
        CartManager.reset();
    }

    /**
     * Bridges a CartCallback to a CompletableFuture and returns the cart from onSuccess. With
     * add=true the item goes through submitItemUpdate; otherwise it goes through updateItem.
     * addingAgainCountsUpAndQuantityZeroRemovesTheLine shows that the first adds to the existing
     * quantity while the second sets it, with 0 removing the line.
     */
    private static Cart change(CartItem item, boolean add) throws Exception {
        final CompletableFuture<Cart> done = new CompletableFuture<Cart>();
        CartCallback callback = new CartCallback() {
            public void onSuccess(Cart cart) { done.complete(cart); }
            public void onError(Exception ex) { done.completeExceptionally(ex); }
        };
        if (add) CartManager.getInstance().submitItemUpdate(item, callback);
        else CartManager.getInstance().updateItem(item, callback);
        // get throws TimeoutException after ten seconds if neither callback fires, and
        // ExecutionException wrapping the error passed to onError, so a failed cart call fails the
        // test right here.
        return done.get(10, TimeUnit.SECONDS);
    }

    private static CartItem item(String sku, int quantity) {
        CartItem item = new CartItem();
        item.setSku(sku);
        item.setQuantity(quantity);
        return item;
    }

    /** A cart with one item, a saved address and a saved card set on the cart, as an earlier visit leaves them. */
    private static void shopperWithAddressAndCard(String number) throws Exception {
        // Adds an item first so a cart exists before an address and a card are attached to it.
        change(item("moleskine-a5", 1), true);
        UserAddress address = new UserAddress();
        address.setName("A Shopper");
        address.setAddress1("1 Main St");
        address.setCity("Springfield");
        address.setCountry("US");
        CheckoutService checkout = CheckoutService.getInstance();
        checkout.saveAddress(address);
        PaymentMethod card = new PaymentMethod();
        // The card type code comes from detecting the same number that goes into the payload
        // below, so the stored type and the card number always agree.
        card.setCardType(CardTypes.detectType(number).getCode());
        final CompletableFuture<Void> paid = new CompletableFuture<Void>();
        checkout.setPaymentMethod(card, new CardPayloadBuilder(new Date()).setNumber(number)
                .setHolderName("A Shopper").setCvc("123").setExpiryMonth("12").setExpiryYear("2030").build(), new PaymentListener() {
            public void onSuccess() { paid.complete(null); }
            public void onError(Exception e) { paid.completeExceptionally(e); }
        });
        // Waits for the payment listener, so the payment method is on the cart before the caller
        // reads or displays it.
        paid.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void cartBecomesAPlacedOrder() throws Exception {
        shopperWithAddressAndCard("4111111111111111");
        Cart cart = CartManager.getInstance().fetchCart();
        // Confirms the helper really left both the shipping address id and the payment method id
        // on the cart. Without them the order below would not test a complete cart.
        assertTrue(cart.isShippingAddrIdSet() && cart.isUserPaymentMethodIdSet());
        // A one-element array so the anonymous listener can record the reset. A plain local
        // variable would have to be effectively final.
        final boolean[] reset = { false };
        CartManager.getInstance().addCartListener(new CartListener() {
            public void onCartChanged(Cart changed) {}
            public void onCartReset() { reset[0] = true; }
        });
        // The order is placed for the cart version just fetched. The listener must already have
        // seen onCartReset by the time fetchOrder returns, because the assertion runs right after
        // with no idling.
        CheckoutResult result = CartManager.getInstance().fetchOrder(cart.getCartVersionId());
        assertTrue(reset[0]);
        assertEquals(OrderStatus.ACCEPTED, result.getOrder().getOrderStatus());
        assertNotNull(result.getOrder().getOrderId());
    }

    @Test
    public void savedCardOfNoListedTypeShowsOnTheSummary() throws Exception {
        // Same setup with a different card number. The screen must still land on the summary page,
        // so that card's type must not stop the summary from loading.
        shopperWithAddressAndCard("2221000000000009");
        checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().visible();
        // About one second of real time plus one second of looper time (20 rounds of 50 ms), for
        // the screen to load the saved cart, address and card.
        idle(20);
        assertEquals(CheckoutManager.SUMMARY_PAGE, CheckoutManager.getInstance().getCurrentPage());
    }

    @Test
    public void addingAgainCountsUpAndQuantityZeroRemovesTheLine() throws Exception {
        // Adding quantity 1 twice gives quantity 2 on the single line.
        change(item("scannable", 1), true);
        Cart cart = change(item("scannable", 1), true);
        assertEquals(2, cart.getItems().get(0).getQuantity());
        // updateItem with quantity 0 removes the line. The check accepts either a null or an empty
        // item list.
        cart = change(item("scannable", 0), false);
        assertTrue(cart.getItems() == null || cart.getItems().isEmpty());
    }

    /**
     * Each round sleeps 50 ms of real time so background threads can finish, then advances the
     * paused main looper by 50 ms so callbacks they posted run. For example, times=40 gives about
     * two seconds of each.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Throws ClassCastException if the id is not an EditText, which fails the test at the wrong
     * field rather than typing nowhere.
     */
    private static void type(CheckoutActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the screen's next button, which must be enabled, and lets the page's work finish. */
    private static void next(CheckoutActivity screen) throws InterruptedException {
        Button next = screen.findViewById(R.id.checkout_next);
        // Asserting the button is enabled fails the test early if the page has not accepted its
        // input, instead of clicking and then failing on the page check.
        assertTrue(next.isEnabled());
        next.performClick();
        // Forty rounds, about two seconds, for the page's save work and the switch to the next
        // page.
        idle(40);
    }

    @Test
    public void newShopperGoesFromShippingThroughBillingToTheSummary() throws Exception {
        change(item("moleskine-a5", 1), true);
        // Stored in the field as well so the @After step closes this screen.
        CheckoutActivity screen = (checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().visible()).get();
        idle(10);
        // With an item but no saved address, the flow opens on the shipping page.
        assertEquals(CheckoutManager.SHIPPING_PAGE, CheckoutManager.getInstance().getCurrentPage());
        type(screen, R.id.name, "A Shopper");
        type(screen, R.id.address, "1 Main St");
        type(screen, R.id.postal_code, "62701");
        type(screen, R.id.city, "Springfield");
        type(screen, R.id.state, "IL");
        next(screen);
        assertEquals(CheckoutManager.BILLING_PAGE, CheckoutManager.getInstance().getCurrentPage());

        // Each digit is set on whichever view holds focus inside the card-number view at that
        // moment, so the test follows the field as it moves focus while digits arrive. setText
        // replaces text, so a single field that kept focus would end up holding only the last
        // digit.
        for (char digit : "4111111111111111".toCharArray()) {
            ((EditText) screen.findViewById(R.id.credit_card_number).findFocus()).setText(String.valueOf(digit));
        }
        type(screen, R.id.month, "12");
        // The year is typed as two digits, "30", unlike the four-digit year the helper gives the
        // payload builder.
        type(screen, R.id.year, "30");
        type(screen, R.id.cvv, "123");
        next(screen);
        assertEquals(CheckoutManager.SUMMARY_PAGE, CheckoutManager.getInstance().getCurrentPage());
        // Shows the billing page stored the card on the cart, not only that the screen moved on.
        assertTrue(CartManager.getInstance().fetchCart().isUserPaymentMethodIdSet());
    }

    @Test
    public void placedOrderShowsItsNumber() throws Exception {
        shopperWithAddressAndCard("4111111111111111");
        CheckoutActivity screen = (checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().visible()).get();
        // A shopper with a saved address and card goes straight to the summary page.
        idle(20);
        assertEquals(CheckoutManager.SUMMARY_PAGE, CheckoutManager.getInstance().getCurrentPage());
        // Next on the summary page places the order, and the result appears in a dialog.
        next(screen);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String number = ((TextView) done.findViewById(R.id.order_id)).getText().toString();
        // A contains check lets the order id sit inside surrounding text. The text is also the
        // failure message, so a mismatch shows what was displayed.
        assertTrue(number, number.contains("ORD-1"));
    }
}
