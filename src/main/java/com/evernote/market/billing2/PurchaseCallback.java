/*
 * Continues a purchase once the Evernote transaction id task finishes. onResult builds the
 * payload, then either launches the Play buy flow directly or, when no service is bound, binds and
 * lets PurchaseServiceConnection launch it. onError reports the failure. After END_PROGRESS or
 * SHOW_WEB_BILLING is sent, provider.listener is cleared.
 */
package com.evernote.market.billing2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.evernote.market.billing.BillingResponseCode;
import com.evernote.market.task.TaskCallback;
import com.evernote.market.task.TaskType;

final class PurchaseCallback implements TaskCallback {

    final BillingController provider;
    final String sku;
    final int userId;
    final Context context;
    final Activity activity;
    /**
     * Holds the Evernote sku given to purchase and is passed on as launchPurchase's evernoteSku,
     * while sku holds the Play product id.
     */
    final String payload;
    final int requestId;

    PurchaseCallback(
            BillingController provider,
            String sku,
            int userId,
            Context context,
            Activity activity,
            String payload,
            int requestId
    ) {
        this.provider = provider;
        this.sku = sku;
        this.userId = userId;
        this.context = context;
        this.activity = activity;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(Object[] results) {

        try {
            // results[0] is the Evernote transaction id from GET_EVERNOTE_BILLING_TRANSACTION_ID.
            final String transactionId = (String) results[0];

            // Payload for getBuyIntent; for example, sku premium_1mon_android, id T7 and user 42
            // give "premium_1mon_android,T7,42".
            final String pendingTxnId = sku + "," + transactionId + "," + userId;

            if (BillingController.billingService == null) {
                // The id and payload travel in the connection's sku and signedData fields;
                // progress stays shown until that connection ends it.
                ServiceConnection serviceConnection = new PurchaseServiceConnection(this, transactionId, pendingTxnId);
                boolean result = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), serviceConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    throw new Exception("GOOGLE_BILLING_SERVICE_CANNOT_BIND");
                }
            } else {
                provider.launchPurchase(
                        activity,
                        transactionId,
                        payload,
                        sku,
                        provider.billingType,
                        pendingTxnId,
                        requestId);

                if (provider.listener != null) {
                    provider.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                    provider.listener = null;
                }
            }

        } catch (Exception e) {

            // Guarded separately so that a failing listener does not stop the original exception
            // from being logged.
            try {
                if (provider.listener != null) {
                    provider.listener.onProgress(ProgressEvent.END_PROGRESS, e);
                    provider.listener = null;
                }
            } catch (Exception ee) {
                BillingController.log.b("ENAndroidBilling:result", ee);
            }
            BillingController.log.b("ENAndroidBilling:result", e);
        }
    }

    @Override
    public final void onError(Exception e) {

        try {
            if (provider.listener != null) {

                // A BillingException whose code is not SYSTEM_ERROR ends progress with its
                // message; any other exception, or SYSTEM_ERROR, asks the listener to switch to
                // web billing.
                if (e instanceof com.evernote.market.billing.BillingException &&
                        ((com.evernote.market.billing.BillingException) e).getCode() != BillingResponseCode.SYSTEM_ERROR) {
                    provider.listener.onProgress(ProgressEvent.END_PROGRESS, e.getMessage());
                } else {
                    provider.listener.onProgress(ProgressEvent.SHOW_WEB_BILLING, e);
                }

                provider.listener = null;
            }
            BillingController.log.b("ENAndroidBilling:error occurred while calling " + TaskType.GET_EVERNOTE_BILLING_TRANSACTION_ID, e);

        } catch (Exception ex) {
            BillingController.log.b("ENAndroidBilling:failure", ex);
        }
    }
}
