/*
 * Receives the asynchronous purchase result from the Amazon purchasing library and moves the
 * matching transaction forward. On success it takes the first stored transaction this provider
 * launched for one of the two premium SKUs. It switches that transaction to
 * PENDING_AT_EVERNOTE_SERVER, puts the receipt JSON and the user ID in its extras, records it, and
 * calls the provider's restoreTransaction to post the receipt. On a null or failed response it
 * ends progress and prunes stale transactions. It reports through the provider's shared listener
 * field and clears it.
 */
package com.evernote.market.billing2;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.evernote.market.billing.AndroidBilling;
import com.evernote.market.transaction.BillingState;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;

import java.util.HashMap;

import org.json.JSONObject;

final class PurchaseObserver extends BasePurchasingObserver {
    /**
     * Provider that launched the purchase; its name selects the transaction, and its listener
     * receives progress.
     */
    final AmazonBillingProvider provider;

    public PurchaseObserver(AmazonBillingProvider provider, Context context) {
        super(context);
        this.provider = provider;
    }

    /**
     * This handles the response from Amazon when a purchase attempt has completed
     */
    @Override
    public final void onPurchaseResponse(PurchaseResponse response) {
        BillingTransaction result = null;
        try {
            BillingState billingState;
            TransactionManager transactionManager = TransactionManager.getInstance();
            if (response != null &&
                response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
            {
                // log
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("purchaseRequestStatus: " + response.getPurchaseRequestStatus());
                logBuilder.append("\nreceipt: ");
                Receipt receipt = response.getReceipt();
                // The receipt may be null; the log then holds only the status and user ID, and the
                // null receipt is still handed to buildReceiptJson below.
                if (receipt != null) {
                    logBuilder.append("\n   [sku: \"" + receipt.getSku() + "\" itemType: " + receipt.getItemType() + " token: \"" + receipt.getPurchaseToken() + "\"");
                    SubscriptionPeriod sp = receipt.getSubscriptionPeriod();
                    if (sp != null) {
                        logBuilder.append(", subscriptionPeriod: " + sp.getStartDate() + " - " + sp.getEndDate());
                    }
                    logBuilder.append("]");
                }
                logBuilder.append("\nuserId: " + response.getUserId());
                
                AmazonBillingProvider.LOG.a((Object) ("ENAndroidBilling:" + logBuilder.toString()));

                // retrieve the billing transaction
                BillingTransaction[] transactions = transactionManager.getTransactions();
                if (transactions != null) {
                    for (int i = 0; i < transactions.length; i++) {
                        BillingTransaction t = transactions[i];
                        billingState = t.getBillingState();
                        // A transaction is skipped unless three things all hold: its state is
                        // PROVIDER_BILLING_LAUNCHED, its provider name equals this provider's, and
                        // its getEvernoteSku value is premium-1mon or premium-1year. Because of
                        // the break below, only the first match in array order is updated.
                        if (billingState != BillingState.PROVIDER_BILLING_LAUNCHED || 
                            !t.getProviderName().equals(provider.getProviderName()) || 
                            !(t.getEvernoteSku().equals("premium-1mon") || t.getEvernoteSku().equals("premium-1year"))) 
                        {
                            continue;
                        }
                        
                        result = t;

                        // update the transaction to pending and save the amazon provided receipt data
                        t.setBillingState(BillingState.PENDING_AT_EVERNOTE_SERVER);
                        JSONObject receiptJson = AndroidBilling.buildReceiptJson(response.getUserId(), receipt);
                        HashMap<String,String> extras = new HashMap<String,String>();
                        extras.put("amazon_pending_data", receiptJson.toString());
                        extras.put("amazon_user_id", response.getUserId());
                        t.setExtras(extras);
                        // The updated object is passed back to addTransaction so the new state and
                        // extras are recorded.
                        transactionManager.addTransaction(t);
                        AmazonBillingProvider.LOG.a((Object) ("ENAndroidBilling:handleBillingResponse: changed billing state " + t.toString()));
                        break;
                    }
                }

                // With no launched transaction to attach the receipt to, the exception goes to the
                // catch block. Since it is not a BillingException, the catch only ends progress
                // and removes nothing.
                if (result == null)
                {
                    throw new Exception("Transaction not found");
                }

                // Post the receipt to the server
                AmazonBillingProvider.LOG.a((Object) "ENAndroidBilling:sending purchase receipt to en-server");
                if (provider.listener != null) {
                    // SHOW_PROGRESS tells the caller the receipt is being posted; the listener
                    // stays set so ReceiptCallback can end progress later.
                    provider.listener.onProgress(ProgressEvent.SHOW_PROGRESS, null);
                }
                // A BillingException for missing extras lands in the catch below, which removes
                // this transaction.
                provider.restoreTransaction(result);
            } 
            else if (response == null) {
                AmazonBillingProvider.LOG.b("ENAndroidBilling:purchase error from amazon: purchaseResponse is null");

                if (provider.listener != null) {
                    provider.listener.onProgress(ProgressEvent.END_PROGRESS, "null response");
                    provider.listener = null;
                }

                transactionManager.removeStaleTransactions();
            }
            else {
                AmazonBillingProvider.LOG.b("ENAndroidBilling:purchase error from amazon: " + response.getPurchaseRequestStatus().toString());
                // ALREADY_ENTITLED is reported as BILLING_PENDING rather than END_PROGRESS; both
                // branches then clear the listener and prune stale transactions.
                if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
                {
                    if (provider.listener != null) {
                        provider.listener.onProgress(ProgressEvent.BILLING_PENDING, null);
                        provider.listener = null;
                    }

                    transactionManager.removeStaleTransactions();
                }
                else {
                    if (provider.listener != null) {
                        provider.listener.onProgress(ProgressEvent.END_PROGRESS, response.getPurchaseRequestStatus().toString());
                        provider.listener = null;
                    }

                    transactionManager.removeStaleTransactions();
                }
            }
        }
        catch (Exception e) {
            try {
                AmazonBillingProvider.LOG.b("ENAndroidBilling:amazon onPurchaseResponse error,", e);
                
                // Only a BillingException removes the transaction found above; every other failure
                // leaves the stored transactions unchanged.
                if(e instanceof BillingException) {
                    AmazonBillingProvider.LOG.b("ENAndroidBilling:onPurchaseResponse transaction being aborted", e);
                    TransactionManager.getInstance().removeTransaction(result);
                    AmazonBillingProvider.LOG.b("ENAndroidBilling:onPurchaseResponse removed billing transaction:" + result.toString());
                }
                               
                // The exception itself is the END_PROGRESS payload, after which the listener is
                // cleared.
                if (provider.listener != null) {
                    provider.listener.onProgress(ProgressEvent.END_PROGRESS, e);
                    provider.listener = null;
                }
            }
            catch (Exception e2) {
                AmazonBillingProvider.LOG.b("", e2);
            }
        }
    }
}
