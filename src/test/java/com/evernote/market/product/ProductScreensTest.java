/*
 * Follows a product from the full collection screen to its featurette page and into the cart.
 * signInToStore clears the shared commerce, cart and catalog state and fills the catalog; it is
 * public so other tests can reuse it. The test opens ProductsActivity, waits for its grid, clicks
 * the only cell, and builds the started FeaturetteActivity from the captured intent. It then
 * stands in for the page's JavaScript bridge call and clicks the cart button.
 */
package com.evernote.market.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.android.market.HashUtil;
import com.evernote.market.cart.CartManager;
import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.featurette.FeaturetteFragment.FeaturetteJavaScriptInterface;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.note.composer.TestAccounts;
import com.evernote.service.commerce.CommerceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full collection lists the catalog's products; a product opens its featurette, whose cart button adds it. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    /**
     * Each round sleeps 50 ms of real time, then runs only the tasks already due on the main
     * looper; the looper clock is not moved forward.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in to a store with an empty cart whose catalog holds these products, given as name and code pairs. */
    public static Context signInToStore(String... namesAndCodes) throws Exception {
        Context ctx = TestAccounts.signIn();
        CommerceService.resetAll();
        CartManager.reset();
        HashUtil.clearProducts();
        // Arguments are read in pairs, name first and then code; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndCodes.length; i += 2) HashUtil.addProduct(namesAndCodes[i], namesAndCodes[i + 1]);
        // Dropping the shop window's kept market view makes the screens read the catalog just
        // built.
        ShopWindowManager.getInstance().resetLocale();
        return ctx;
    }

    @Test
    public void productOpensItsFeaturetteWhichAddsItToTheCart() throws Exception {
        Context ctx = signInToStore("Scannable", "scannable");

        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, new Intent(ctx, ProductsActivity.class)).setup().get();
        GridView grid = products.findViewById(R.id.all_products_gridview);
        // The grid's adapter is set only after loading finishes, so this polls for up to 100
        // rounds, about 5 seconds.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) idle(1);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // Child 1 of the cell holds the product's title text.
        assertEquals("Scannable", ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString());
        cell.performClick();
        Intent open = shadowOf(products).getNextStartedActivity();
        assertEquals(FeaturetteActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric records started activities instead of launching them, so the captured intent
        // is used to build the featurette screen.
        FeaturetteActivity featurette = Robolectric.buildActivity(FeaturetteActivity.class, open).setup().get();
        WebView page = featurette.findViewById(R.id.market_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/market/feature/scannable?platform=PLATFORM_EN_ANDROID"));
        // the page reports its sku and that it can be bought
        ((FeaturetteJavaScriptInterface) shadowOf(page).getJavascriptInterface("ClientBridge")).updateBuyButton("scannable", true);
        // The bridge call enables the cart button, and idling lets that UI update run on the main
        // thread.
        idle(5);
        Button cart = featurette.findViewById(R.id.cart_button);
        assertTrue(cart.isEnabled());
        cart.performClick();
        // The add finishes asynchronously, so the test polls for the item before it checks the
        // quantity.
        for (int i = 0; i < 100 && CartManager.getInstance().findItemByCode("scannable") == null; i++) idle(1);
        assertEquals(1, CartManager.getInstance().findItemByCode("scannable").getQuantity());
        // Once the item is in the cart, the button's label changes to the remove-from-cart text.
        idle(5);
        assertEquals(ctx.getString(R.string.remove_from_cart), cart.getText().toString());
    }
}
