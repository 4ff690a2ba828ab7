/*
 * Settles the server's answer to one posted Amazon receipt. onResult ends progress and reports the
 * SKU through postSuccessfulPostTransaction. onError sorts a BillingException's response code into
 * success, retry, pending or permanent failure, and treats any other exception as a retry. Only
 * the permanent-failure path removes the transaction and shows a purchase-failure notification.
 * Both methods clear the provider's shared listener once they have reported to it.
 */
package com.evernote.market.billing2;

import com.evernote.Evernote;
import com.evernote.market.billing.BillingResponseCode;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.task.TaskCallback;
import com.evernote.util.NotificationUtil;

/**
 * Callback object for processing success and failure events
 * associated with the posting of the Amazon receipt data
 * to the server.
 */
final class ReceiptCallback implements TaskCallback {
    final AmazonBillingProvider provider;
    /**
     * Transaction whose receipt was posted; its provider SKU is what the success and pending paths
     * report.
     */
    final BillingTransaction transaction;

    ReceiptCallback(AmazonBillingProvider provider, BillingTransaction transaction) {
        this.provider = provider;
        this.transaction = transaction;
    }
    
    @Override
    public final void onResult(Object[] result) {
        try {
            if (provider.listener != null) {
                provider.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                provider.listener = null;
            }

            AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt successfully processed at en-server");
            // Progress has already ended, so a failure here is only logged and the caller has
            // already been released.
            TransactionManager.getInstance().postSuccessfulPostTransaction(transaction.getProviderSku());
            AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt transaction posted");

        }
        catch (Exception e) {
            AmazonBillingProvider.LOG.b("ENAndroidBilling:amazon receipt processing failure", e);
        }
    }

    @Override
    public final void onError(Exception e) {
        try {
            if(e instanceof com.evernote.market.billing.BillingException) {
                BillingResponseCode code = ((com.evernote.market.billing.BillingException) e).getCode();
                // A success code that arrives inside an exception is handled like onResult and
                // returns at once; the finally block still ends progress.
                if (TransactionManager.isSuccessCode(code)) {
                    AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt successfully processed at en-server code = " + code);
                    TransactionManager.getInstance().postSuccessfulPostTransaction(transaction.getProviderSku());
                    return;
                }
                
                if (TransactionManager.isRetryableCode(code)) {
                    AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt[failure] needs to be resent to en-server code =" + code);
                    // Retryable codes leave the transaction in place and start the retry thread
                    // instead of removing it.
                    TransactionManager.startRetryBillingThread(true);
                    AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt[failure] started billing retry thread");
                }
                else if(TransactionManager.isPendingCode(code)) {
                    AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt[success] but need to sync user info again code =" + code);
                    // Pending codes report the SKU as successful but pending, and the transaction
                    // is not removed.
                    TransactionManager.getInstance().postSuccessfulbutPendingTransaction(transaction.getProviderSku());
                }
                else {
                    AmazonBillingProvider.LOG.b("ENAndroidBilling:amazon receipt failed at en-server code = " + code, e);
                    AmazonBillingProvider.LOG.a((Object) "ENAndroidBilling:clearing pending transaction");
                    TransactionManager.getInstance().removeTransaction(transaction);
                    
                    if (provider.listener != null) {
                        provider.listener.onProgress(ProgressEvent.END_PROGRESS, e);
                        provider.listener = null;
                    }
    
                    NotificationUtil.notifyPurchaseFailure(Evernote.getAppContext(), e);
                }
            }
            else {
                // Any exception other than the billing package's BillingException, which is the
                // class that carries a response code, is sent to the retry thread.
                AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt[failure] some other error, needs to be resent to en-server code ="+ e);
                TransactionManager.startRetryBillingThread(true);
                AmazonBillingProvider.LOG.d("ENAndroidBilling:amazon receipt[failure] started billing retry thread");
            }
        }
        catch (Exception e2) {
            AmazonBillingProvider.LOG.b("failure", e);
        }
        finally {
            // Runs on every path, so after a success, retry or pending outcome the listener still
            // gets END_PROGRESS with no payload. On the permanent-failure path the listener was
            // already cleared, so it fires only once.
            if (provider.listener != null) {
                provider.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                provider.listener = null;
            }
        }
    }
}
