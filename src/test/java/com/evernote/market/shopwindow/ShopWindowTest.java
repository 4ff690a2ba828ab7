/*
 * Checks the shop window on both screen kinds, and its disk cache. Before each test, the
 * device-kind flags kept by DeviceUtils are cleared by reflection, a user signs in, and the
 * catalog is set to one product. open builds a screen and polls until its tiles web view has
 * loaded HTML. The phone test parses that HTML for links and passes them to the web view client to
 * see which screen starts. The tablet test reads the carousel adapter. The cache test uses
 * separate ShopWindowManager instances in place of a restart.
 */
package com.evernote.market.shopwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.android.market.HashUtil;
import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.product.ProductsActivity;
import com.evernote.note.composer.TestAccounts;
import com.evernote.util.DeviceUtils;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop window shows the catalog's products (tiles on a phone, carousel panes on a tablet) and keeps them on disk. */
@RunWith(RobolectricTestRunner.class)
public class ShopWindowTest {

    /**
     * The signed-in context, used to build intents and look up strings.
     */
    private Context ctx;

    @Before
    public void catalogWithOneProduct() throws Exception {
        // The flags are cleared before each test as well as after it, in case an earlier test
        // class left them set.
        forgetDeviceKind();
        ctx = TestAccounts.signIn();
        HashUtil.clearProducts();
        HashUtil.addProduct("Moleskine A5", "moleskine-a5");
        // the shop window keeps the market view of an earlier screen for an hour; a locale change drops it
        ShopWindowManager.getInstance().resetLocale();
    }

    @After
    public void tearDown() throws Exception {
        forgetDeviceKind();
    }

    /** DeviceUtils keeps the tablet check for the life of the process; tests of other screen sizes share it. */
    private static void forgetDeviceKind() throws Exception {
        // Resetting both checked flags to false makes the next device-kind check run again under
        // the current test's @Config qualifiers.
        for (String name : new String[] {"tabletChecked", "largeTabletChecked"}) {
            Field f = DeviceUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            // The target object is null because the fields are static.
            f.setBoolean(null, false);
        }
    }

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent(ctx, screen)).setup().get();
        WebView tiles = activity.findViewById(R.id.market_tiles_webview);
        // Polls for up to 100 rounds of 50 ms. If nothing loads, the activity is still returned
        // and the caller's assertions fail instead.
        for (int i = 0; i < 100 && shadowOf(tiles).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void phoneTilesLeadToTheProductAndTheCollection() throws Exception {
        ShopWindowActivity activity = open(ShopWindowActivity.class);
        WebView tiles = activity.findViewById(R.id.market_tiles_webview);
        // Group 1 is the href value and group 2 is the link text up to the next tag. Each call to
        // find moves to the next link in page order: the product tile first, then the full
        // collection link.
        Matcher links = Pattern.compile("href=\"([^\"]*)\"[^>]*>([^<]*)<").matcher(shadowOf(tiles).getLastLoadDataWithBaseURL().data);
        assertTrue(links.find());
        assertEquals("Moleskine A5", links.group(2));
        String link = links.group(1);
        assertTrue(link.endsWith("/market/feature/moleskine-a5"));

        // A true result means the client handled the URL itself, starting a screen instead of
        // loading the link in the web view.
        assertTrue(shadowOf(tiles).getWebViewClient().shouldOverrideUrlLoading(tiles, link));
        Intent featurette = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeaturetteActivity.class.getName(), featurette.getComponent().getClassName());
        // The featurette receives the tile's link unchanged as its URL extra.
        assertEquals(link, featurette.getStringExtra("EXTRA_FEATURETTE_URL"));

        assertTrue(links.find());
        assertEquals(ctx.getString(R.string.full_collection), links.group(2));
        assertTrue(shadowOf(tiles).getWebViewClient().shouldOverrideUrlLoading(tiles, links.group(1)));
        assertEquals(ProductsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletCarouselShowsTheProduct() throws Exception {
        ShopWindowTabletActivity activity = open(ShopWindowTabletActivity.class);
        ViewPager pager = activity.findViewById(R.id.shopwindow_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // instantiateItem builds the pane inside a throwaway container so that its title can be
        // read.
        Object pane = pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        assertEquals("Moleskine A5", ((TextView) ((View) pane).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void viewAndImagesAreKeptOnDiskAcrossARestart() throws Exception {
        // A new manager stands in for a fresh process. The last assertion shows that
        // getMarketView(false) may serve kept data, while true forces a reload.
        ShopWindowManager shop = new ShopWindowManager();
        assertEquals(1, shop.getMarketView(false).getItems().size());
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The trailing 2 must be passed again to getBitmap below for the read to find this image.
        shop.addImageToCache("https://img/1", image, 2);
        HashUtil.addProduct("Scannable", "scannable");

        // A second instance reads back what the first one wrote to disk.
        ShopWindowManager restarted = new ShopWindowManager();
        // within the hour the view comes from the disk cache, without the product added since
        assertEquals(1, restarted.getMarketView(false).getItems().size());
        // The 4 by 4 bitmap was filled red, so a red pixel at (1, 1) shows the pixels survived the
        // trip to disk.
        assertEquals(Color.RED, restarted.getBitmap("https://img/1", 2).getPixel(1, 1));
        // Forcing a reload picks up both catalog products, including the one added after the first
        // load.
        assertEquals(2, restarted.getMarketView(true).getItems().size());
    }
}
