/*
 * Runs market and billing operations off the caller's thread. execute checks the request and
 * submits a TaskRunnable to a small thread pool. The worker calls the static runTask, which
 * switches on the TaskType, calls the billing, shop-window or commerce code, and reports through
 * the TaskCallback. Arguments travel as an untyped Object array that each case reads by position,
 * so callers must match each case's layout exactly. Most cases time their main call with
 * System.nanoTime and log the elapsed milliseconds.
 */
package com.evernote.market.task;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.carousel.ClientDefinition;
import com.evernote.carousel.MarketClient;
import com.evernote.carousel.MarketView;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.commerce.Cart;
import com.evernote.service.commerce.CommerceService;
import com.evernote.commerce.UserAddress;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.billing.AndroidBilling;
import com.evernote.market.billing2.BillingController;
import com.evernote.market.billing2.BillingProviderFactory;
import com.evernote.market.billing2.BillingRetryException;
import com.evernote.market.cart.CartManager;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.provider.EvernoteProvider;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.a.a.m;
import org.json.JSONObject;

public final class MarketTaskManager
{
    static final m log;
    long lastRunTime;
    /**
     * Bounded to 100 waiting tasks; the true flag makes the queue fair, so threads blocked on it
     * are served in arrival order.
     */
    private BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;
    
    static {
        log = LoggerFactory.getLogger(com.evernote.market.task.MarketTaskManager.class.getSimpleName());
    }
    
    public MarketTaskManager() {
        super();
        this.taskQueue = new ArrayBlockingQueue<Runnable>(100, true);
        // With a core size of 0 and a bounded queue, tasks are queued and a single worker drains
        // them. Extra threads, up to 3, start only when the 100-slot queue is full, and idle
        // threads end after 60 seconds.
        this.executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, this.taskQueue, new TaskExecutorHandler(this));
    }
    
    /**
     * The instance is created when TaskManagerHolder is first initialized, which happens on the
     * first call here.
     */
    public static MarketTaskManager getInstance() {
        return TaskManagerHolder.instance;
    }
    
    /**
     * The argument check sits outside the try, so INVALID or a null callback throws to the caller.
     * A null taskType passes the check, then fails at runTask's switch and reaches onError through
     * TaskRunnable.
     */
    public final void execute(final TaskType taskType, final Object[] array, final TaskCallback taskCallback) {
        if (taskType == TaskType.INVALID || taskCallback == null) {
            throw new IllegalArgumentException("invalid param");
        }
        try {
            com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling task " + taskType));
            // The returned Future is discarded; results and errors reach the caller only through
            // the callback.
            this.executor.submit(new TaskRunnable(this, taskType, array, taskCallback));
        }
        catch (Exception ex) {
            com.evernote.market.task.MarketTaskManager.log.b("MarketTaskManager:exception submitting", (Throwable)ex);
            try {
                taskCallback.onError(ex);
            }
            catch (Exception ex2) {
                MarketTaskManager.log.b("MarketTaskManager:", (Throwable)ex2);
            }
        }
    }
    
    /**
     * Runs on a pool thread; any exception thrown here is caught by TaskRunnable and passed to
     * onError. Each case except START_ESTIMATING_SHIPPING_COSTS ends with exactly one onResult
     * call; that case never calls the callback.
     */
    static void runTask(final TaskType taskType, final Object[] array, final TaskCallback taskCallback) throws Exception {
        final Context appContext = Evernote.getAppContext();
        switch (taskType) {
            case GET_EVERNOTE_BILLING_TRANSACTION_ID: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "MarketTaskManager", "getting_ev_txnid", 0);
                // Layout: array[0] is a String, passed as the third argument to
                // getPendingTransactionId.
                final String s = (String)array[0];
                final long nanoTime = System.nanoTime();
                final String pendingTransactionId = AndroidBilling.getPendingTransactionId(appContext, AccountManager2.getInstance().getActiveAccount(), s);
                final long nanoTime2 = System.nanoTime();
                // Nanoseconds become milliseconds by integer division, so 2,700,000 ns logs as 2.
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " result = " + pendingTransactionId + " time =" + (nanoTime2 - nanoTime) / 1000000L));
                taskCallback.onResult(new Object[] { pendingTransactionId });
                break;
            }
            case COMPLETE_GOOGLE_PURCHASE: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                // Layout: array[0] goes to both consumeSku and processGoogleReceipt, array[1] only
                // to processGoogleReceipt, and array[2] must be the BillingTransaction.
                final String s3 = (String)array[0];
                final String s4 = (String)array[1];
                final BillingTransaction billingTransaction = (BillingTransaction)array[2];
                final String sku = billingTransaction.getProviderSku();
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "MarketTaskManager", "complete_google_purchase" + sku, 0);
                final HashMap<String, String> extras = billingTransaction.getExtras();
                // Consumption runs only while the extras carry this key. On success the key is
                // removed and the transaction is re-added to TransactionManager, so a later run
                // skips this step. On failure the throw stops the receipt from being processed,
                // and onError receives "try consuming sku later".
                if (extras != null && extras.containsKey("GOOGLE_INAPP_CONSUMPTION_REQUIRED")) {
                    com.evernote.market.task.MarketTaskManager.log.a((Object)("ENAndroidBilling:COMPLETE_GOOGLE_PURCHASE: consuming sku:" + sku));
                    if (((BillingController)BillingProviderFactory.getInstance()).consumeSku(sku, s3, billingTransaction)) {
                        extras.remove("GOOGLE_INAPP_CONSUMPTION_REQUIRED");
                        TransactionManager.getInstance().addTransaction(billingTransaction);
                        com.evernote.market.task.MarketTaskManager.log.a((Object)("ENAndroidBilling:COMPLETE_GOOGLE_PURCHASE: consumed sku: " + sku));
                    }
                    else {
                        com.evernote.market.task.MarketTaskManager.log.a((Object)("ENAndroidBilling:COMPLETE_GOOGLE_PURCHASE: sku: " + sku + " not consumed"));
                        throw new Exception("try consuming sku later");
                    }
                }
                // Test hook: a marker file stops the flow before the purchase is reported
                if (ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration() || ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment()) {
                    // The marker check runs only in continuous-integration or development builds
                    // and comes after consumption, so the SKU may already be consumed when the
                    // flow stops.
                    final String s5 = EvernoteProvider.getBasePath() + "/stopafterpurchase";
                    if (new File(s5).exists()) {
                        com.evernote.market.task.MarketTaskManager.log.d("ENAndroidBilling:completePurchase:stopping after successful google purchase, kill the app or make wifi offine,or just wait");
                        throw new Exception("EDGE CASE TESTING: NOT SENDING SUCCESSFUL BILLING INFO TO EVERNOTE");
                    }
                }
                final AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
                final long nanoTime3 = System.nanoTime();
                final JSONObject google = AndroidBilling.processGoogleReceipt(appContext, activeAccount, s3, s4);
                final long nanoTime4 = System.nanoTime();
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime4 - nanoTime3) / 1000000L));
                // The responseCode string is what the callback receives as its single result
                // element.
                final String optString = google.optString("responseCode");
                final m log = MarketTaskManager.log;
                final StringBuilder append = new StringBuilder("ENAndroidBilling:COMPLETE_GOOGLE_PURCHASE: responseCode = ");
                String s6;
                if (optString == null) {
                    s6 = "null";
                }
                else {
                    s6 = optString;
                }
                log.d(append.append(s6).toString());
                taskCallback.onResult(new Object[] { optString });
                break;
            }
            case COMPLETE_AMAZON_PURCHASE: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                // Test hook: a marker file stops the flow before the purchase is reported
                if (ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration() || ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment()) {
                    // Unlike the Google case, this check runs before any argument is read or any
                    // analytics are sent.
                    final String s7 = EvernoteProvider.getBasePath() + "/stopafterpurchase";
                    if (new File(s7).exists()) {
                        com.evernote.market.task.MarketTaskManager.log.d("ENAndroidBilling:completePurchase:stopping after successful amazon purchase, kill the app or make wifi offine,or just wait");
                        throw new Exception("EDGE CASE TESTING: NOT SENDING SUCCESSFUL BILLING INFO TO EVERNOTE");
                    }
                }
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "MarketTaskManager", "complete_amzn_purchase", 0);
                // array[0] is not read here; array[1] goes to processAmazonReceipt, and array[2]
                // is used only in the log line.
                final String s8 = (String)array[1];
                final BillingTransaction billingTransaction2 = (BillingTransaction)array[2];
                com.evernote.market.task.MarketTaskManager.log.a((Object)("ENAndroidBilling:PROCESS_AMAZON_RECEIPT: processing amazon receipt for " + billingTransaction2.toString()));
                final long nanoTime5 = System.nanoTime();
                AndroidBilling.processAmazonReceipt(appContext, AccountManager2.getInstance().getActiveAccount(), s8);
                final long nanoTime6 = System.nanoTime();
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime6 - nanoTime5) / 1000000L));
                // The callback receives null rather than an empty array.
                taskCallback.onResult(null);
                break;
            }
            case GET_FEATURETTE_URL: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                final String s9 = (String)array[0];
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "MarketTaskManager", "get_featurette_url_" + s9, 0);
                final ClientDefinition clientDefinition = ShopWindowManager.getInstance().getClientDefinition();
                final AccountInfo activeAccount2 = AccountManager2.getInstance().getActiveAccount();
                // Declared outside the try so the finally block can close the client whenever it
                // was created, even if getFeaturetteURL throws and the exception propagates to
                // onError.
                MarketClient marketClient = null;
                String url;
                try {
                    marketClient = MarketHelper.createMarketClient(activeAccount2);
                    final long nanoTime7 = System.nanoTime();
                    url = marketClient.getFeaturetteURL(activeAccount2.getAuthToken(), clientDefinition, s9);
                    final long nanoTime8 = System.nanoTime();
                    com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime8 - nanoTime7) / 1000000L + " url = " + url));
                }
                finally {
                    if (marketClient != null) {
                        MarketHelper.closeMarketClient(marketClient);
                    }
                }
                // Called after the finally block, so the client is already closed when the
                // callback runs.
                taskCallback.onResult(new Object[] { url });
                break;
            }
            case GET_MARKET_VIEW: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                final ShopWindowManager instance = ShopWindowManager.getInstance();
                final long nanoTime9 = System.nanoTime();
                final MarketView marketView = instance.getMarketView(false);
                final long nanoTime10 = System.nanoTime();
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime10 - nanoTime9) / 1000000L));
                taskCallback.onResult(new Object[] { marketView });
                break;
            }
            case RELEASE_MARKET_VIEW: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                final long nanoTime11 = System.nanoTime();
                ShopWindowManager.getInstance().releaseMarketView();
                final long nanoTime12 = System.nanoTime();
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime12 - nanoTime11) / 1000000L));
                taskCallback.onResult(null);
                break;
            }
            case INITIALIZE_BILLING_PROVIDER: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                final long nanoTime13 = System.nanoTime();
                try {
                    // Called only for its side effect. A BillingRetryException is logged and
                    // swallowed, so the callback still gets onResult(null); any other exception
                    // propagates to onError.
                    BillingProviderFactory.getInstance();
                }
                catch (BillingRetryException ex) {
                    com.evernote.market.task.MarketTaskManager.log.d("provider being initialized", (Throwable)ex);
                }
                final long nanoTime14 = System.nanoTime();
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:called " + taskType + " time =" + (nanoTime14 - nanoTime13) / 1000000L));
                taskCallback.onResult(null);
                break;
            }
            case START_ESTIMATING_SHIPPING_COSTS: {
                com.evernote.market.task.MarketTaskManager.log.a((Object)("MarketTaskManager:calling " + taskType));
                // Declared outside the try so the finally block can close the service whenever it
                // was created.
                CommerceService marketService = null;
                try {
                    marketService = MarketHelper.createMarketService(AccountManager2.getInstance().getActiveAccount());
                    final UserAddress userAddress = (UserAddress)array[0];
                    final Cart currentCart = CartManager.getInstance().getCurrentCart(true);
                    // Estimation starts only if a current cart exists, the address is non-null,
                    // and the cart's shipping address id equals the address's getUserId value;
                    // otherwise nothing happens.
                    if (currentCart != null && userAddress != null && currentCart.getShippingAddrId() == userAddress.getUserId()) {
                        marketService.startEstimatingShippingCosts(currentCart, userAddress);
                    }
                }
                catch (Exception ex) {
                    com.evernote.market.task.MarketTaskManager.log.b("could not start estimating shipping cost", (Throwable)ex);
                }
                finally {
                    if (marketService != null) {
                        MarketHelper.closeMarketClient(marketService);
                    }
                }
                break;
            }
            default: {
                // Reached for INVALID, which execute already rejects, so only a direct runTask
                // call gets here.
                throw new Exception("could not find task:" + taskType);
            }
        }
    }
}
