/*
 * Runs an in-app subscription purchase through the Amazon purchasing library and passes its
 * receipt on for completion at the server. purchase stores a BillingTransaction in
 * PROVIDER_BILLING_LAUNCHED state, registers a PurchaseObserver and starts the request. The
 * observer later finds that transaction, stores the receipt in its extras and calls
 * restoreTransaction. restoreTransaction reads those extras back and queues a
 * COMPLETE_AMAZON_PURCHASE task whose ReceiptCallback settles the outcome. The listener field is
 * shared with PurchaseObserver and ReceiptCallback, which report progress through it and set it to
 * null when the flow ends.
 */
package com.evernote.market.billing2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.evernote.client.AccountManager2;
import com.evernote.market.transaction.BillingState;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;
import com.evernote.ui.EvernotePreferenceActivity;

import java.util.Date;
import java.util.HashMap;

public class AmazonBillingProvider implements BillingProvider {
    static final org.a.a.m LOG = com.evernote.logging.LoggerFactory.getLogger(AmazonBillingProvider.class.getSimpleName());
    /**
     * Listener for the purchase in flight, set only after the SKU has been validated; a null value
     * means no caller is waiting for progress.
     */
    ProgressListener listener;

    @Override
    public final String getProviderName() {
        // This name is stamped on each transaction and compared in PurchaseObserver, so a
        // transaction stamped under a different name is never matched.
        return getClass().getSimpleName();
    }

    @Override
    public final void purchase(String sku, Activity activity, int requestCode, ProgressListener listener) {
        String providerSku;
        TransactionManager transactionManager;
        try {
            LOG.a((Object) "ENAndroidBilling:buysku:");
            // Accounts above normal privilege are sent to the account-info screen instead; no
            // transaction is created and the listener is left as it was.
            if (AccountManager2.getInstance().getActiveAccount().isAboveNormalPrivilege()) {
                Intent i = new Intent();
                i.setClass(activity, EvernotePreferenceActivity.class);
                i.putExtra("screen", "accountInfo");
                activity.startActivity(i);
                return;
            }
            if(TextUtils.isEmpty(sku) || activity == null) {
                throw new IllegalArgumentException("invalid param");
            }
            // An unknown SKU throws here, before the observer is registered or any transaction is
            // stored.
            providerSku = AmazonBillingProvider.toAmazonSku(sku);
            LOG.a((Object) ("ENAndroidBilling:buysku: purchasing sku = " + providerSku));
            PurchasingManager.registerObserver(new PurchaseObserver(this, activity));
            this.listener = listener;
            transactionManager = TransactionManager.getInstance();
            transactionManager.removeStaleTransactions();
            BillingTransaction transaction = new BillingTransaction();
            Date now = new Date();
            transaction.setProviderName(this.getProviderName());
            transaction.setProviderSku(providerSku);
            transaction.setModificationDate(now);
            transaction.setCreationDate(now);
            transaction.setEvernoteSku(sku);
            // PurchaseObserver matches on this state together with the provider name and SKU when
            // the asynchronous response arrives.
            transaction.setBillingState(BillingState.PROVIDER_BILLING_LAUNCHED);
            transactionManager.addTransaction(transaction);
            LOG.a((Object) ("ENAndroidBilling:buySku: billing information stored," + transaction.toString()));
            PurchasingManager.initiatePurchaseRequest(providerSku);
            return;
        }
        catch (Exception e) {
            // Every failure, including the invalid-parameter and unknown-SKU cases, nulls the
            // listener before rethrowing, so later callbacks report to no one.
            this.listener = null;
            throw e;
        }
    }
    
    /**
     * Not supported by the Amazon provider: the purchase completes through
     * {@link PurchaseObserver}, which hands the receipt to restoreTransaction,
     * instead of through an activity result.
     */
    @Override
    public final void handleActivityResult(int requestCode, Intent data) throws Exception {
        throw new Exception("not implemented");
    }
    
    /**
     * Fails with BillingException before queuing anything if the extras map is missing or either
     * value is empty; PurchaseObserver then removes the transaction. Otherwise the task receives
     * the user ID, the receipt data and the transaction, and its result goes to ReceiptCallback
     * rather than being returned.
     */
    @Override
    public final void restoreTransaction(BillingTransaction transaction) throws BillingException {
        HashMap<String,String> extras;
        String amazonBillingData;
        String amazonUserId;
        Object[] params;
        LOG.a((Object) "ENAndroidBilling:retrySendingBillingInformation:sending purchase receipt to en-server");
        extras = transaction.getExtras();
        if (extras == null) {
            LOG.a((Object) "ENAndroidBilling:retrySendingBillingInformation:no extras found");
            throw new BillingException("no extras");
        }

        amazonBillingData = extras.get("amazon_pending_data");
        if(TextUtils.isEmpty(amazonBillingData)) {
            throw new BillingException("no AMAZON_BILLING_DATA");
        }

        amazonUserId = extras.get("amazon_user_id");
        if(TextUtils.isEmpty(amazonUserId)) {
            throw new BillingException("no AMAZON_USER_ID");
        }

        params = new Object[3];
        params[0] = amazonUserId;
        params[1] = amazonBillingData;
        params[2] = transaction;
        MarketTaskManager.getInstance().execute(TaskType.COMPLETE_AMAZON_PURCHASE,
            params,
            new ReceiptCallback(this, transaction));
    }

    /**
     * Only the two known SKUs map, by appending _amzn: premium-1year becomes premium-1year_amzn.
     * Any other value, null included, throws.
     */
    private static String toAmazonSku(String sku) {
        String result;
        if("premium-1mon".equals(sku)) {
            result = "premium-1mon_amzn";
        }
        else if("premium-1year".equals(sku)) {
            result = "premium-1year_amzn";
        }
        else {
            throw new RuntimeException("invalid sku:" + sku);
        }
        
        return result;
    }
}
