/*
 * Signs in to the store, puts items in the cart through CartManager, opens ProductsActivity and
 * its cart panel from the action-bar cart view, then works the first row's quantity spinner and
 * checks both CartManager's items and the value the spinner shows. The second test takes the
 * activity through pause, stop, restart, start and resume before adding again, to check that the
 * panel still follows cart changes afterwards. Cart results arrive later and are posted to the
 * main looper, so the tests sleep and drain the looper in rounds rather than once.
 */
package com.evernote.market.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.evernote.market.product.ProductScreensTest.signInToStore;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.market.checkout.view.SensibleSpinner;
import com.evernote.market.product.ProductsActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In the cart panel the user picks a new quantity for one item and "Remove" for another. */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    /**
     * Each round sleeps 50 ms of real time so background work can post its result, then runs
     * everything queued on the main looper; 10 rounds wait about half a second.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The user touches the first line's quantity spinner and picks an option. */
    private static void pick(ListView list, int option) throws InterruptedException {
        SensibleSpinner spinner = find(list.getChildAt(0), SensibleSpinner.class);
        long now = SystemClock.uptimeMillis();
        // A down event is sent before setSelection so the change follows a touch on the spinner,
        // as when the user picks an option.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(option);
        // 20 rounds, about a second, give the cart update time to finish and the list time to
        // refresh.
        idle(20);
    }

    /**
     * Adds one unit of the SKU and blocks until the callback fires, up to 10 s; an error or a
     * timeout is thrown out of get() and fails the test.
     */
    private static void add(String sku) throws Exception {
        final CompletableFuture<Cart> done = new CompletableFuture<Cart>();
        CartItem item = new CartItem();
        item.setSku(sku);
        item.setQuantity(1);
        CartManager.getInstance().submitItemUpdate(item, new CartCallback() {
            public void onSuccess(Cart cart) { done.complete(cart); }
            public void onError(Exception ex) { done.completeExceptionally(ex); }
        });
        done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void quantityChangedAndItemRemoved() throws Exception {
        Context ctx = signInToStore("Scannable", "scannable", "Moleskine A5", "moleskine-a5");
        add("scannable");
        add("moleskine-a5");

        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, new Intent(ctx, ProductsActivity.class)).setup().get();
        idle(10);
        // the cart icon in the action bar opens the cart panel
        find(products.getWindow().getDecorView(), CartActionBarView.class).performClick();
        idle(10);
        ListView list = products.findViewById(R.id.cart_list);
        // Footer rows are subtracted so only item rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Option 0 is "Remove"; the other options match their quantity, as option 3 below gives 3.
        pick(list, 0); // "Remove" on the first line
        assertNull(CartManager.getInstance().findItemByCode("scannable"));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        pick(list, 3); // quantity 3 on the line left
        assertEquals(3, CartManager.getInstance().findItemByCode("moleskine-a5").getQuantity());
        assertEquals("3", find(list.getChildAt(0), SensibleSpinner.class).getSelectedItem().toString());
    }

    @Test
    public void cartPanelFollowsTheCartAfterTheAppComesBack() throws Exception {
        Context ctx = signInToStore("Scannable", "scannable");
        add("scannable");

        ActivityController<ProductsActivity> screen = Robolectric.buildActivity(ProductsActivity.class, new Intent(ctx, ProductsActivity.class)).setup();
        idle(10);
        find(screen.get().getWindow().getDecorView(), CartActionBarView.class).performClick();
        idle(10);
        ListView list = screen.get().findViewById(R.id.cart_list);
        assertEquals("1", find(list.getChildAt(0), SensibleSpinner.class).getSelectedItem().toString());

        // the user leaves the app and comes back to it, then the same item is added once more
        screen.pause().stop().restart().start().resume();
        idle(10);
        add("scannable");
        shadowOf(Looper.getMainLooper()).idle();
        // After the second add of the same SKU, row 0's spinner is expected to show 2.
        assertEquals("2", find(list.getChildAt(0), SensibleSpinner.class).getSelectedItem().toString());
    }
}
