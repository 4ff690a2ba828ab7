/*
 * Launches the Play buy flow once a bind started by PurchaseCallback succeeds, storing the binder
 * in the shared service field first so launchPurchase can use it. Its sku field holds the Evernote
 * transaction id and signedData holds the payload string, matching launchPurchase's transactionId
 * and payload parameters.
 */
package com.evernote.market.billing2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class PurchaseServiceConnection implements ServiceConnection {

    final PurchaseCallback callback;
    final String sku;
    final String signedData;

    PurchaseServiceConnection(PurchaseCallback callback, String sku, String signedData) {
        this.callback = callback;
        this.sku = sku;
        this.signedData = signedData;
    }


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            BillingController.log.a((Object) "ENAndroidBilling:onServiceConnected");
            BillingController.billingService = IInAppBillingService.Stub.asInterface(iBinder);
            // Runs inside the connection callback; success or failure each send END_PROGRESS and
            // then clear the listener.
            callback.provider.launchPurchase(callback.activity, sku, callback.payload, callback.sku, callback.provider.billingType, signedData, callback.requestId);
            if (callback.provider.listener != null) {
                callback.provider.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                callback.provider.listener = null;
            }
        } catch (Exception e) {
            if (callback.provider.listener != null) {
                callback.provider.listener.onProgress(ProgressEvent.END_PROGRESS, e);
                callback.provider.listener = null;
            }
            BillingController.log.b("ENAndroidBilling:onServiceConnected", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        BillingController.log.a((Object) "ENAndroidBilling:onServiceConnected");
        // Clearing the field makes the next purchase or consume bind again.
        BillingController.billingService = null;
    }
}
