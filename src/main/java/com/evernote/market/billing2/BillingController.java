/*
 * Drives Google Play in-app subscription billing. It checks that the billing service is available,
 * launches buy flows, records each launched purchase as a BillingTransaction and forwards the
 * returned receipt to the Evernote server. purchase maps the Evernote sku to a Play product id and
 * asks MarketTaskManager for an Evernote transaction id. PurchaseCallback then calls
 * launchPurchase, binding the service first through PurchaseServiceConnection when none is bound.
 * handleActivityResult finds the launched transaction, stores the signed data and signature in its
 * extras and calls restoreTransaction, which runs the server task. The static billingService,
 * testSku and skuPrices are shared with the connection and thread classes that fill and clear
 * them.
 */
package com.evernote.market.billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.evernote.Evernote;
import com.evernote.billing.BillingUtil;
import com.evernote.billing.Consts.ResponseCode;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.transaction.BillingState;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.a.a.m;
import org.json.JSONObject;

public class BillingController implements BillingProvider {

    /**
     * Shared logger, also used by the connection, thread and callback classes in this package.
     */
    final static m log = LoggerFactory.getLogger(BillingController.class.getSimpleName());

    /**
     * Bound Play billing interface shared across the package: each onServiceConnected sets it,
     * each onServiceDisconnected clears it, and it is null before the first bind, so callers check
     * it and bind when it is null.
     */
    static IInAppBillingService billingService;

    /**
     * Indexed by Play response code, so responseCodeName can turn a code into its name by position
     * alone.
     */
    private static final String[] responseCodeNames = {
            "BILLING_RESPONSE_RESULT_OK",
            "BILLING_RESPONSE_RESULT_USER_CANCELED",
            "PLACE_HOLDER",
            "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE",
            "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE",
            "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR",
            "BILLING_RESPONSE_RESULT_ERROR",
            "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED",
            "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED"
    };

    /**
     * Prices keyed by Play product id, filled by loadSkuPrices from the sku details query and read
     * by getSkuPrice.
     */
    private static HashMap<String, String> skuPrices = new HashMap<String, String>();

    /**
     * Override product id that InitThread reads from a testsku file; when non-empty, toSku returns
     * it for both Evernote skus.
     */
    static String testSku;

    /**
     * Always "subs" once constructed, because the constructor rejects anything else; passed to
     * getBuyIntent as the sku type.
     */
    String billingType;
    /**
     * Progress receiver for the purchase in flight; set by purchase and set back to null by the
     * callbacks once they send the final event, and handleActivityResult only shows progress when
     * it is still set.
     */
    ProgressListener listener;

    public BillingController(String billingType)  {
        // A null type, which InitThread passes when subscriptions are unsupported, also fails
        // here, and InitThread relies on that exception to fall back to web billing.
        if (!"subs".equals(billingType)) {
            throw new RuntimeException("invalid google billing param:" + billingType);
        }
        this.billingType = billingType;
    }

    /**
     * Maps an Evernote sku to a Play product id. For example, "premium-1year" with no testSku
     * gives "premium_1year_android". Any other sku, including null, throws.
     */
    private static  String toSku(String evernoteSku) {
        String sku;
        if ("premium-1mon".equals(evernoteSku)) {
            sku = !TextUtils.isEmpty(testSku) ? testSku : "premium_1mon_android";
        } else if ("premium-1year".equals(evernoteSku)) {
            sku = !TextUtils.isEmpty(testSku) ? testSku : "premium_1year_android";
        } else {
            throw new RuntimeException("invalid sku:" + evernoteSku);
        }
        return sku;
    }

    /**
     * Plain index lookup; a code outside 0..8, such as -1 from a missing extra, lands in the catch
     * and gives an empty string.
     */
    public static String responseCodeName(int code) {
        String str = "";
        try {
            str = responseCodeNames[code];
        } catch (Exception e) {
            // out-of-range codes map to an empty name
        }
        return str;
    }

    @Override
    public final String getProviderName() {
        return getClass().getSimpleName();
    }

    /**
     * Returns null on every path that does not throw: missing permission, failed bind or any other
     * error. A successful bind throws BillingRetryException instead, since the answer comes later,
     * when InitThread installs the provider and sends the BILLING_PROVIDER_INITIALIZED broadcast.
     */
    @SneakyThrows
    public static BillingController checkBillingAvailable(Context context) {

            try {

                log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable....");

                if (context.checkCallingOrSelfPermission(
                        "com.android.vending.BILLING") != PackageManager.PERMISSION_GRANTED) {
                    log.b("ENAndroidBilling:isGooglePlayBillingAvailable: billing permission not available");
                } else {
                    log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable binding to google play");
                    final ServiceConnection connection = new InitServiceConnection(context);
                    // Binds explicitly to the Play Store package; on connect InitServiceConnection
                    // stores the service and starts InitThread.
                    boolean result = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), connection, Context.BIND_AUTO_CREATE);
                    if (result) {
                        log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable throwing provider not initialized exception");
                        throw new BillingRetryException();
                    } else {
                        log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable could not bind to service");
                    }
                }

            } catch (BillingRetryException e) {
                // Rethrown so the generic catch below does not swallow the retry signal.
                throw e;
            } catch (Exception e) {
                log.b("ENAndroidBilling:isGooglePlayBillingAvailable error", e);
            }


        return null;
    }

    /**
     * Starts the Play buy flow and then records the purchase locally. As PurchaseCallback passes
     * them, transactionId is the Evernote id, evernoteSku is the Evernote product name, sku is the
     * Play product id and payload is the string sent to getBuyIntent.
     */
    public final void launchPurchase(
            Activity activity,
            String transactionId,
            String evernoteSku,
            String sku,
            String skuType,
            String payload,
            int requestCode ) throws Exception {

        log.a((Object) ("ENAndroidBilling:launchGoogleplay: calling getBuyIntent sku = " + sku + " skutype = " + skuType + " payload = " + payload + " pendingTxnId = " + transactionId));

        // Synchronous call to version 3 of the billing API on the shared billingService, which
        // must already be non-null here.
        Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(),
                sku, skuType, payload);

        // Bundle.getInt yields 0 for an absent key, so only a present non-zero code takes the
        // failure branch, which logs, tracks and throws before any transaction is stored.
        final Integer responseCodeInt = buyIntentBundle.getInt("RESPONSE_CODE");

        if (responseCodeInt == null || responseCodeInt != 0) {
            String msg = (responseCodeInt==null ? "null" : String.valueOf(responseCodeInt)) + " ," + responseCodeName(responseCodeInt);
            log.b("ENAndroidBilling:launchGoogleplay: getBuyIntent failed responseCode = " + msg);
            AnalyticsTracker.getInstance().trackEvent("Exception", "launchGoogleplay", "getBuyIntent failed", 0);
            throw new Exception("code = " + (responseCodeInt==null ? "-1" : responseCodeName(responseCodeInt)));
        } else {
            final String msg = String.valueOf(responseCodeInt) + " ," + responseCodeName(responseCodeInt);
            log.a((Object) ("ENAndroidBilling:launchGoogleplay: getBuyIntent success responseCode = " + msg));
        }

        final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // The Play result comes back to this activity's onActivityResult under requestCode; the
        // flag arguments are all zero.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());

        //As the purchase happens outside of your app, save state
        log.a((Object) "ENAndroidBilling:launchGoogleplay: storing billing transaction information");

        // Prunes stale transactions before this purchase is added.
        TransactionManager.getInstance().removeStaleTransactions();

        BillingTransaction transaction = new BillingTransaction();
        Date now = new Date();

        transaction.setId(transactionId);
        transaction.setProviderName(getProviderName());
        transaction.setProviderSku(sku);
        transaction.setModificationDate(now);
        transaction.setCreationDate(now);
        // The user purchase an Evernote product (Evernote product)
        transaction.setEvernoteSku(evernoteSku);
        // handleActivityResult later matches on this state together with the provider name and the
        // Evernote sku.
        transaction.setBillingState(BillingState.PROVIDER_BILLING_LAUNCHED);

        TransactionManager.getInstance().addTransaction(transaction);

        log.a((Object) ("ENAndroidBilling:launchGoogleplay: billing information stored," + transaction.toString()));
    }

    /**
     * Validates the input and then continues asynchronously: a market task fetches the Evernote
     * transaction id and PurchaseCallback goes on to launchPurchase, so this returns before the
     * buy flow starts.
     */
    @Override
    public final void purchase(
            String sku,
            Activity activity,
            int requestId,
            ProgressListener listener
    ) throws Exception {

        log.a((Object) "ENAndroidBilling:buysku:");

        if (TextUtils.isEmpty(sku) || activity == null || listener == null) {
            throw new IllegalArgumentException("invalid param");
        }

        // Any failure reading the active account becomes a plain Exception before progress is
        // shown.
        int userId;
        try {
            userId = AccountManager2.getInstance().getActiveAccount().getUserId();
        } catch (Exception e) {
            throw new Exception("No userid:" + e.getMessage());
        }

        final Context context = Evernote.getAppContext();

        this.listener = listener;

        // An unknown sku throws here, still before SHOW_PROGRESS is sent.
        final String skuFinal = BillingController.toSku(sku);

        this.listener.onProgress(ProgressEvent.SHOW_PROGRESS, null);

        final PurchaseCallback callback = new PurchaseCallback(this, skuFinal, userId, context, activity, sku, requestId);

        // The Play product id is the task argument; PurchaseCallback receives the new id in
        // onResult or the failure in onError.
        MarketTaskManager.getInstance().execute(TaskType.GET_EVERNOTE_BILLING_TRANSACTION_ID, new Object[]{skuFinal}, callback);
    }

    /**
     * requestCode carries the activity result code. RESULT_OK processes the Play response,
     * RESULT_CANCELED prunes stale transactions, and any other value does nothing.
     */
    @Override
    public final void handleActivityResult(int requestCode, Intent data) throws Exception {

        log.d("ENAndroidBilling:handleBillingResponse: result code is " + requestCode);

        if (requestCode == Activity.RESULT_OK) {

            // -1 when the extra is missing, which then fails as a non-zero code.
            final int responseCode = data.getIntExtra("RESPONSE_CODE", -1);

            log.d("ENAndroidBilling:handleBillingResponse: response code is " + responseCode);

            if (responseCode != 0) {

                log.b("ENAndroidBilling:handleBillingResponse: not successful payment responseCode = " + responseCode);

                // Failed responses, like incomplete data below and cancellation, prune stale
                // transactions before returning or throwing.
                TransactionManager.getInstance().removeStaleTransactions();

                throw new Exception("code =" + responseCode + ", " + responseCodeName(responseCode));

            } else {

                // Both the purchase JSON and its signature must be present; if either is missing,
                // stale transactions are pruned and the payment stops.
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (purchaseData == null) {
                    TransactionManager.getInstance().removeStaleTransactions();
                    log.b("ENAndroidBilling:handleBillingResponse: purchaseData is null, cannot continue payment");
                    throw new Exception("INAPP_PURCHASE_DATA is null");
                }

                if (dataSignature == null) {
                    TransactionManager.getInstance().removeStaleTransactions();
                    log.b("ENAndroidBilling:handleBillingResponse: dataSignature is null, cannot continue payment");
                    throw new Exception("INAPP_PURCHASE_DATA is null");
                }

                log.a((Object) "ENAndroidBilling:handleBillingResponse: changing billing state ");

                final TransactionManager transactionManager = TransactionManager.getInstance();

                final BillingTransaction[] transactions = transactionManager.getTransactions();
                BillingTransaction transaction = null;
                BillingTransaction cur;

                // Takes the first transaction that this provider launched for either subscription
                // sku and moves it to PENDING_AT_EVERNOTE_SERVER, with the Play data and signature
                // in its extras.
                if (transactions != null) {
                    for (int i = 0; i < transactions.length; i++) {
                        cur = transactions[i];
                        if (cur.getBillingState() == BillingState.PROVIDER_BILLING_LAUNCHED
                                && (cur.getProviderName().equals(getProviderName()))
                                && (cur.getEvernoteSku().equals("premium-1mon") ||
                                cur.getEvernoteSku().equals("premium-1year"))) {

                            cur.setBillingState(BillingState.PENDING_AT_EVERNOTE_SERVER);
                            HashMap<String, String> extras = new HashMap<String, String>();
                            extras.put("GOOGLE_BILLING_SIGNED_DATA", purchaseData);
                            extras.put("GOOGLE_BILLING_SIGNATURE", dataSignature);

                            cur.setExtras(extras);

                            // addTransaction is called again to store the changed record;
                            // restoreTransaction reads the two extras keys put above.
                            transactionManager.addTransaction(cur);

                            transaction = cur;

                            log.a((Object) ("ENAndroidBilling:handleBillingResponse: changed billing state " + cur.toString()));
                            break;
                        }
                    }
                }

                // Without a launched transaction there is no record to send to the server.
                if (transaction == null) {
                    throw new Exception("Transaction not found");
                }

                log.a((Object) "ENAndroidBilling:sending purchase receipt to en-server");

                // Progress is shown only if a listener is still set from purchase; the callbacks
                // may already have cleared it.
                if (listener != null) {
                    listener.onProgress(ProgressEvent.SHOW_PROGRESS, null);
                }

                // A BillingRetryException removes the transaction before rethrowing; any other
                // BillingException propagates and leaves the record stored as pending.
                try {
                    restoreTransaction(transaction);
                } catch (BillingRetryException e) {
                    log.b("ENAndroidBilling:onPurchaseResponse transaction being aborted", e);
                    transactionManager.removeTransaction(transaction);
                    log.b("ENAndroidBilling:onPurchaseResponse removed billing transaction:" + transaction.toString());
                    throw e;
                }
            }

        } else if (requestCode == Activity.RESULT_CANCELED) {
            log.b("ENAndroidBilling:handleBillingResponse: cancelled");
            TransactionManager.getInstance().removeStaleTransactions();
        }
    }

    /**
     * Returns true only when the service is already bound and consumePurchase reports OK. With no
     * bound service it binds and returns false at once, and ConsumeThread does the consume on
     * connect and re-saves the transaction.
     */
    public final boolean consumeSku(String skuToBeConsumed, String purchaseToken, BillingTransaction transaction) throws Exception {

        log.a((Object) ("ENAndroidBilling:consumeSku trying to consume sku =" + skuToBeConsumed));
        boolean consumed = false;
        final Context context = Evernote.getAppContext();

        if (billingService == null) {
            ServiceConnection serviceConnection = new ConsumeServiceConnection(this, context, purchaseToken, skuToBeConsumed, transaction);
            boolean result = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), serviceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                throw new Exception("GOOGLE_BILLING_SERVICE_CANNOT_BIND");
            }
        } else {
            int response = billingService.consumePurchase(BillingUtil.getPlayStoreApiVersion(), context.getPackageName(), purchaseToken);
            if (response == ResponseCode.RESULT_OK.ordinal()) {
                log.a((Object) ("ENAndroidBilling:consumeSku call successful for sku = " + skuToBeConsumed));
                consumed = true;
            } else {
                log.a((Object) ("ENAndroidBilling:consumeSku NOT successful for sku = " + skuToBeConsumed + " code = " + response + " msg = " + responseCodeName(response)));
            }
        }
        return consumed;
    }

    /**
     * Checks that the transaction carries both Play receipt extras, then hands signedData,
     * signature and the transaction to the COMPLETE_GOOGLE_PURCHASE task. ReceiptCallback2
     * receives the outcome, so this returns before the server answers. Missing or empty extras
     * throw BillingException.
     */
    @Override
    public final void restoreTransaction(BillingTransaction transaction) throws BillingException {

        log.a((Object) "ENAndroidBilling:retrySendingBillingInformation:sending purchase receipt to en-server");

        Map<String, String> extras = transaction.getExtras();

        if (extras == null) {
            log.a((Object) "ENAndroidBilling:retrySendingBillingInformation:no extras found");
            throw new BillingException("no extras");
        }

        String signedData = extras.get("GOOGLE_BILLING_SIGNED_DATA");

        if (TextUtils.isEmpty(signedData)) {
            throw new BillingException("no GOOGLE_BILLING_SIGNED_DATA");
        }
        String signature = extras.get("GOOGLE_BILLING_SIGNATURE");
        if (TextUtils.isEmpty(signature)) {
            throw new BillingException("no GOOGLE_BILLING_SIGNATURE");
        }
        Object[] params = new Object[]{
                signedData, signature, transaction
        };

        ReceiptCallback2 callback = new ReceiptCallback2(this, transaction);

        MarketTaskManager.getInstance().execute(TaskType.COMPLETE_GOOGLE_PURCHASE, params, callback);
    }

    /**
     * Maps the Evernote sku to its fixed Play product id, ignoring testSku, and returns the cached
     * price. The result is null for an empty or unknown sku, or before loadSkuPrices has stored
     * that price.
     */
    public final synchronized String getSkuPrice(String evernoteSku) {
        String retval = null;
        if (!TextUtils.isEmpty(evernoteSku)) {
            if ("premium-1mon".equals(evernoteSku)) {
                retval = skuPrices.get("premium_1mon_android");
            } else if ("premium-1year".equals(evernoteSku)) {
                retval = skuPrices.get("premium_1year_android");
            }
        }
        return retval;
    }

    /**
     * Queries details for both subscription product ids and caches each returned price. With no
     * bound service it only logs; any error is logged and swallowed, keeping the entries already
     * stored.
     */
    static void loadSkuPrices() {
        try {
            if (billingService == null) {
                log.b("ENAndroidBilling:getSkuPricefromGooglePlay billing service is null");
            } else {
                log.d("ENAndroidBilling:isGooglePlayBillingAvailable getting sku prices");
                final ArrayList<String> skuList = new ArrayList<String>();

                skuList.add("premium_1mon_android");
                skuList.add("premium_1year_android");
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = billingService.getSkuDetails(BillingUtil.getPlayStoreApiVersion(),
                        Evernote.getAppContext().getPackageName(), "subs", querySkus);

                int response = skuDetails.getInt("RESPONSE_CODE");

                if (response == ResponseCode.RESULT_OK.ordinal()) {
                    ArrayList<String> details = skuDetails.getStringArrayList("DETAILS_LIST");

                    // Each detail is a JSON string whose productId keys its price; for example, a
                    // row for premium_1mon_android stores its price under that id.
                    for (int i = 0; i < details.size(); ++i) {
                        String detail = details.get(i);
                        JSONObject json = new JSONObject(detail);
                        String product = json.getString("productId");
                        String price = json.getString("price");
                        log.a((Object) ("ENAndroidBilling: product = " + product + " price = " + price));
                        skuPrices.put(product, price);
                    }
                } else {
                    log.b("ENAndroidBilling:getSkuPricefromGooglePlay" + " responseCode = " + response + responseCodeName(response));
                }
            }

        } catch (Exception e) {
            log.b("Billing getSkuPrice", e);
        }
    }

}
