/*
 * Groups static market helpers: building market clients and services from the active account's
 * details, small cart and catalog lookups, a reflection-based proxy setter for the web view, and a
 * few cached device checks. State is held in static fields: one shared download manager, the
 * tablet-layout result, and the thumbnail scale chosen by the first selectThumbnailImage call,
 * which later calls reuse until clearImageScale resets it.
 */
package com.evernote.market.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.android.market.HashUtil;
import com.evernote.android.market.MarketConnection;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.download.DownloadManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.Image;
import com.evernote.carousel.ImageLabel;
import com.evernote.carousel.MarketClient;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.thrift.TServiceClient;
import com.evernote.service.commerce.CommerceService;
import com.evernote.util.Branding;
import com.evernote.util.DeviceUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * Provides static helper functions for the market.
 */
public class MarketHelper {
    private static final org.a.a.m log = LoggerFactory.getLogger(MarketHelper.class.getSimpleName());

    /**
     * One instance shared by every caller of getMarketCache.
     */
    private static DownloadManager marketCache = new DownloadManager(3, "market");

    /**
     * Set only after a tablet measurement succeeds, so a failed check is tried again on the next
     * call.
     */
    private static boolean tabletChecked = false;

    private static boolean isTablet = false;

    /**
     * A value of -1 means no thumbnail scale has been chosen yet; selectThumbnailImage sets it and
     * clearImageScale resets it.
     */
    private static float imageScale = -1;

    /**
     * Creates a new ProtocolBuff over thrift client.
     *
     * @param accountInfo account info before it is logged into
     */
    public static MarketClient createMarketClient(AccountInfo accountInfo) {
        // The bootstrap URL, user agent, auth token, shard id and cache directory go to HashUtil;
        // the cache directory may be null when getMarketCacheDir could not resolve it.
        return HashUtil.createMarketClient(accountInfo.getBootstrapServiceUrl(),
                Evernote.getDefaultUserAgent(), accountInfo.getAuthToken(),
                accountInfo.getShardId(), getMarketCacheDir());
    }

    /**
     * Creates a new market service.
     *
     * @param accountInfo account info before it is logged into
     */
    public static CommerceService createMarketService(AccountInfo accountInfo) {
        return HashUtil.createMarketService(accountInfo.getBootstrapServiceUrl(),
                Evernote.getDefaultUserAgent(), accountInfo.getAuthToken(),
                accountInfo.getShardId(), getMarketCacheDir());
    }

    /**
     * Closes a market client
     *
     * @param marketClientHolder the holder creating the market client
     */
    public static void closeMarketClient(final TServiceClient marketClientHolder) {
        // A null holder is ignored, and any failure while closing, including a transport that is
        // not a MarketConnection, is logged and not rethrown.
        if (marketClientHolder != null) {
            try {
                MarketConnection marketClient = (MarketConnection) marketClientHolder.a().getTransport();
                marketClient.close();
            } catch (Exception e) {
                log.b("unable to close market client", e);
            }
        }
    }

    /**
     * @param items cart items to search
     *
     * @param sku what to search for
     *
     * @return the item in the cart matching the given sku, if there is one. otherwise null.
     */
    public static CartItem findItemBySku(List<CartItem> items, String sku) {
        CartItem result = null;
        // Returns the first item whose SKU equals the given one; a null list or an empty or null
        // SKU gives null without looking at any items.
        if (items != null && !TextUtils.isEmpty(sku)) {
                for (CartItem item : items) {
                    if (sku.equals(item.getSku())) {
                        result = item;
                        break;
                    }
                }
        }
        return result;
    }

    /**
     * Returns the static market cache
     *
     * @return DownloadManage the market cache
     */
    public static DownloadManager getMarketCache() {
        return marketCache;
    }

    /**
     * Get market cache directory
     *
     * @return the directory to store market data
     */
    private static File getMarketCacheDir() {
        File result = null;
        try {
            // Resolves the temp path of the active user; any failure there is logged and turns
            // into a null directory instead of an exception.
            result = new File(EvernoteProvider.getTempPath(AccountManager2.getInstance().getActiveUserId()));
        } catch (Exception e) {
            log.b("BaseSession::error" + e.toString());
        }
        return result;
    }

    /**
     * Gets the names of the cheapest and the most expensive variant.
     *
     * @param rates The variant list.
     *
     * @return the minimum and maximum names
     */
    public static String[] getMinMaxNames(List<CatalogItemVariant> rates) {
        String[] result = null;
        // A null or empty list gives null, not an empty array.
        if (rates != null && rates.size() != 0) {
            int size = rates.size();
            int minInd = -1;
            int minRate = -1;
            int maxInd = -1;
            int maxRate = -1;
            for (int i = 0; i < size; i++) {
                int cents = rates.get(i).getPrice();
                // The first variant seeds both the minimum and the maximum, so every later price
                // is compared against real values rather than the -1 starting values.
                if (i == 0) {
                    minInd = 0;
                    maxInd = 0;
                    minRate = cents;
                    maxRate = cents;
                } else {
                    // Prices equal to the current extreme keep the earlier index, so ties go to
                    // the first variant seen; for prices 500, 300, 900 the minimum is index 1 and
                    // the maximum index 2.
                    if (cents > maxRate) {
                        maxRate = cents;
                        maxInd = i;
                    } else if (cents < minRate) {
                        minRate = cents;
                        minInd = i;
                    }
                }
            }
            // When all prices are equal one title is returned, and a price of zero gives a single
            // null entry instead of a title.
            if (minRate == maxRate) {
                result = new String[1];
                if (minRate == 0) {
                    result[0] = null;
                } else {
                    result[0] = rates.get(minInd).getTitle();
                }
            } else {
                result = new String[2];
                result[0] = rates.get(minInd).getTitle();
                result[1] = rates.get(maxInd).getTitle();
            }
        }
        return result;
    }

    /**
     * Get total quantity in the cart
     *
     * @param cart the cart
     *
     * @return int total quantity
     */
    public static int getTotalQuantity(final Cart cart) {
        // Sums the quantities of all items, so items with quantities 1 and 3 give 4; a null cart
        // or a null item list gives 0.
        int total = 0;
        if (cart != null) {
            List<CartItem> items = cart.getItems();
            if (items != null) {
                for (CartItem item : items) {
                    total += item.getQuantity();
                }
            }
        }
        return total;
    }

    /**
     * Get field value from an object.
     *
     * @param field a field
     *
     * @param target an object
     *
     * @return the value of the field
     *
     * @throws IllegalAccessException
     */
    private static Object getFieldValue(Field field, Object target) throws IllegalAccessException {
        // The accessible flag is restored after the read, so the field is left as it was found.
        boolean oldAccessible = field.isAccessible();
        field.setAccessible(true);
        Object result = field.get(target);
        field.setAccessible(oldAccessible);
        return result;
    }

    /**
     * Set proxy in both android 3.x/4.x
     * @param c context
     * @param host ip of host
     * @param port port of host
     * @param webview webview
     */
    public static void setProxy(Context c, String host, int port, WebView webview) {

        // The JVM-wide HTTP and HTTPS proxy properties are always set first; the web view step
        // after it may fail on its own without undoing them.
        setSystemProxy(host, port);

        try {
            // Before Ice Cream Sandwich the proxy is written into the request queue of
            // android.webkit.Network; from Ice Cream Sandwich on it goes through the web view's
            // internals in setWebViewProxy.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Object requestQueueObject = getNetworkRequestQueue(c);
                if (requestQueueObject != null) {
                    setPrivateField(requestQueueObject, "mProxyHost", new HttpHost(host, port, "http"));
                }
            } else {
                setWebViewProxy(webview, host, port);
            }
        } catch (Exception e) {
            // Reflection failures are logged only, so the caller cannot tell whether the web view
            // proxy was applied.
            log.b("proxy not set", e);
        }
    }

    /**
     * Set system level proxy
     * @param host ip of host
     * @param port port of host
     */
    private static void setSystemProxy(String host, int port) {
        System.setProperty("http.proxyHost", host);
        // The port is stored as a decimal string, so 8080 becomes "8080".
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", "" + port);
    }

    /**
     * Get the Android builtin network queue
     * @param context
     * @return network queue
     *
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    private static Object getNetworkRequestQueue(Context context) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object requestQueueObject = null;
        // Class.forName throws when the class is absent rather than returning null, so a missing
        // class reaches setProxy as an exception.
        Class<?> networkClass = Class.forName("android.webkit.Network");
        if (networkClass != null) {
            // getInstance is invoked on the class object with the context as its single argument.
            Object networkObject = invokeMethod(networkClass, "getInstance", new Object[] {
                context
            }, Context.class);
            if (networkObject != null) {
                requestQueueObject = getPrivateField(networkObject, "mRequestQueue");
            }
        }
        return requestQueueObject;
    }

    private static Object invokeMethod(Object object, String methodName, Object[] params,
            Class<?>... types) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object out = null;
        // A Class argument is used as the class to search, so static methods can be looked up
        // without an instance.
        Class<?> c = object instanceof Class ? (Class<?>) object : object.getClass();
        // types is null only when a caller passes null explicitly; calling with no varargs gives
        // an empty array, which takes the first branch.
        if (types != null) {
            Method method = c.getMethod(methodName, types);
            out = method.invoke(object, params);
        } else {
            Method method = c.getMethod(methodName);
            out = method.invoke(object);
        }
        return out;
    }

    private static Object getPrivateField(Object object, String field) throws IllegalAccessException, NoSuchFieldException {
        // Only fields declared on the object's own class are found, not inherited ones.
        Class<?> c = object.getClass();
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(object);
    }

    private static void setPrivateField(Object obj, String field, Object arg) throws IllegalAccessException, NoSuchFieldException {
        // Like getPrivateField, this only finds fields declared directly on the object's runtime
        // class.
        Field f = obj.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(obj, arg);
    }

    private static void setWebViewProxy(WebView webview, String host, int port) {
        try {
            // Any of these lookups throws when the class is absent, which ends up in the Throwable
            // handler below.
            Class<?> javaCoreClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?> classicClass = Class.forName("android.webkit.WebViewClassic");
            Class<?> webviewClass = Class.forName("android.webkit.WebView");
            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Class<?> coreClass = Class.forName("android.webkit.WebViewCore");
            Class<?> proxyClass = Class.forName("android.net.ProxyProperties");

            Method method = classicClass.getDeclaredMethod("fromWebView", new Class[] {
                webviewClass
            });
            // fromWebView is static, so it is invoked with a null receiver to get the internal
            // object behind the public WebView.
            Object webviewc = method.invoke(null, new Object[] {
                webview
            });

            Field webViewCoreField = classicClass.getDeclaredField("mWebViewCore");
            // The chain walks from that object to its core, from the core to its browser frame,
            // and then to the static sJavaBridge field, each step read through getFieldValue.
            Object mWebViewCoreFieldObject = getFieldValue(webViewCoreField, webviewc);

            Field browserFrameField = coreClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValue(browserFrameField, mWebViewCoreFieldObject);

            Field sJavaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object mJavaBridge = getFieldValue(sJavaBridgeField, mBrowserFrame);
            Constructor<?> proxyProperties = proxyClass.getConstructor(new Class[] {
                    String.class, int.class, String.class
            });
            Method updateProxyInstanceNoParams = javaCoreClass.getDeclaredMethod("updateProxy", new Class[] {
                proxyClass
            });

            // The bridge's updateProxy receives a ProxyProperties built from the host and port,
            // with null as its third constructor argument.
            updateProxyInstanceNoParams.invoke(mJavaBridge, proxyProperties.newInstance(host, port, null));
        } catch (Throwable e) {
            log.b("setproxy", e);
        }
    }

    /**
     * is market a tablet layout.
     *
     * @param context The activity context.
     *
     * @return boolean if tablet layout
     */
    public static synchronized boolean isTabletLayout(Context context) {
        boolean oldFlag = false;
        // Devices that DeviceUtils does not report as tablets return false right away; that result
        // is not cached and the screen is not measured.
        if (!DeviceUtils.isTablet(context)) {
            log.d("carousel check: this is phone");
        } else {
            if (!tabletChecked) {
                log.d("carousel check not done");
                try {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int smallerDimension = 0;
                    // Before Honeycomb MR2 the deprecated getWidth and getHeight are used; later
                    // releases fill a Point through getSize.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        int width = display.getWidth();
                        int height = display.getHeight();
                        smallerDimension = width < height ? width : height;
                    } else {

                        Point size = new Point();
                        display.getSize(size);
                        smallerDimension = size.x < size.y ? size.x : size.y;
                    }

                    float dpi = context.getResources().getDisplayMetrics().density;

                    // Converts the shorter screen side from pixels to dp; for example 1600 pixels
                    // at density 2.0 gives 800 dp, which is at least 704 and so counts as a tablet
                    // layout.
                    int dp = (int) (smallerDimension / dpi);
                    if (dp >= 704) {
                        isTablet = true;
                        log.d("carousel tablet YES smallerdimenion = " + smallerDimension + " dpi = " + dpi + " dp = " + dp);
                    } else {
                        log.d("carousel tablet NO smallerdimenion = " + smallerDimension + " dpi = " + dpi + " dp = " + dp);
                    }
                    // The result is cached only after a successful measurement; if an exception is
                    // thrown first, the flag stays false and the next call measures again.
                    tabletChecked = true;
                } catch (Exception iggy) {
                    log.b("carousel check failed", iggy);
                }
            }
            oldFlag = isTablet;
            log.a("carousel tablet:" + oldFlag);
        }
        return oldFlag;
    }

    /**
     * @param image a bitmap
     *
     * @return size of the bitmap in bytes
     */
    public static long getBitmapSize(Bitmap image) {
        if (image == null) {
            return 0;
        }
        // From API 12 on getByteCount is used; earlier releases multiply height by bytes per row,
        // so 100 rows of 400 bytes give 40000; a null bitmap gives 0.
        return Build.VERSION.SDK_INT >= 12 ? image.getByteCount() : image.getHeight() * image.getRowBytes();
    }

    /**
     * @param images list of images to pick from
     *
     * @return image which is used for thumbnailing. could be null if none is
     *         right fits the standard of all products activity.
     */
    public static Image selectThumbnailImage(List<Image> images) {
        Image result = null;
        if (images != null) {
            int len = images.size();
            if (len != 0) {
                // The first call picks the best-fitting thumbnail and stores its scale; later
                // calls only look for a thumbnail with that same scale.
                if (imageScale == -1) {
                    // The target width is the all-products column width resource, converted to
                    // whole pixels.
                    int startWidth = (int) Evernote.getAppContext().getResources().getDimension(
                            R.dimen.all_products_column_width);
                    int lastScale = 0;
                    Image bestScaleMatch = null;
                    for (int i = 0; i < len; i++) {
                        Image image = images.get(i);
                        final ImageLabel label = image.getLabel();
                        int scale = image.getWidth();
                        // only thumbnail images are considered
                        if (label == ImageLabel.THUMBNAIL_IMAGE) {
                            // prefer the narrowest image at least as wide as the column,
                            // otherwise the widest one below it
                            boolean setScaleValule =
                            (scale > lastScale && scale <= startWidth)
                                    || ((scale >= startWidth && scale < lastScale))
                                    || ((lastScale < startWidth) && scale > startWidth) || bestScaleMatch == null;
                            // With a column of 300 and thumbnail widths 200, 400 and 320, the
                            // picks are 200 (first seen), then 400 (crosses the column width),
                            // then 320 (narrower but still at least 300), so 320 wins.
                            if (setScaleValule) {
                                lastScale = scale;
                                bestScaleMatch = image;
                            }
                            if (result == null) {
                                result = image;
                            }
                        }
                    }
                    // Images that are not labelled as thumbnails are never chosen, so a list
                    // without thumbnails returns null and leaves imageScale unset.
                    if (bestScaleMatch != null) {
                        result = bestScaleMatch;
                        imageScale = (float) bestScaleMatch.getScale();
                    } else if (result != null) {
                        imageScale = (float) result.getScale();
                    }
                } else {
                    for (int i = 0; i < len; i++) {
                        Image image = images.get(i);
                        final ImageLabel label = image.getLabel();
                        if (label == ImageLabel.THUMBNAIL_IMAGE) {
                            // An exact match on the stored scale wins; otherwise the first
                            // thumbnail in the list is returned.
                            if (image.getScale() == imageScale) {
                                result = image;
                                break;
                            }
                            if (result == null) {
                                result = image;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * clears image scale.
     */
    public static synchronized void clearImageScale() {
        // Resetting to -1 makes the next selectThumbnailImage call measure the images again.
        imageScale = -1;
        log.a("image scale cleared");
    }

    /**
     * @param sku sku prefix
     *
     * @return boolean if sku prefix contains premium items.
     */
    public static boolean isPremiumSku(String sku) {
        // Matching is by substring, so any SKU that contains one of these three markers counts as
        // premium; a null SKU throws NullPointerException.
        return (sku.indexOf("premium-1year") != -1) || (sku.indexOf("premium-1mon") != -1)
                || (sku.indexOf("/feature/premium") != -1);
    }

    /**
     * stop-gaps market service enabled stuff... account needs to be active and
     * it's not china
     *
     * @return true if market service is enabled and active account is not china
     */
    public static boolean isMarketServiceEnabled() {
        boolean result = false;
        try {
            AccountManager2 accountMgr = AccountManager2.getInstance();
            AccountInfo account = accountMgr.getActiveAccount();
            // True only when an active account exists and it is not a China-branded account; any
            // exception while checking is logged and gives false.
            if (account != null && !Branding.isEvernoteChina(account)) {
                result = true;
            }
        } catch (Exception e) {
            log.b("isMarketServiceEnabled", e);
        }
        return result;
    }
}
