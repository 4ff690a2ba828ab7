/*
 * Consumes a Play purchase on a background thread for ConsumeServiceConnection, using that
 * connection's token and package name.
 */
package com.evernote.market.billing2;

import com.evernote.billing.BillingUtil;
import com.evernote.billing.Consts.ResponseCode;
import com.evernote.market.transaction.TransactionManager;

import java.util.HashMap;

final class ConsumeThread extends Thread {

    final ConsumeServiceConnection connection;

    ConsumeThread(ConsumeServiceConnection serviceConnection) {
        super();
        connection = serviceConnection;
    }

    @Override
    public final void run() {
        try {
            BillingController.log.a((Object) "ENAndroidBilling:onServiceConnected");
            // Uses the shared billingService set just before the thread started; if it has been
            // cleared meanwhile, the call fails and is only logged.
            int response = BillingController.billingService.consumePurchase(BillingUtil.getPlayStoreApiVersion(),
                    connection.context.getPackageName(), connection.purchaseToken);

            // On OK the connection's transaction goes to addTransaction again; on any other code
            // nothing is stored and the code is logged with its name.
            if (response == ResponseCode.RESULT_OK.ordinal()) {
                BillingController.log.a((Object) ("ENAndroidBilling:consumeSku call successful for sku = " + connection.sku));
                final HashMap<String, String> extras = new HashMap<String, String>();
                extras.remove("GOOGLE_INAPP_CONSUMPTION_REQUIRED");
                TransactionManager.getInstance().addTransaction(connection.transaction);
            } else {
                BillingController.log.a((Object) ("ENAndroidBilling:consumeSku NOT successful for sku = " + connection.sku
                        + " code = " + response + " msg = " + BillingController.responseCodeName(response)));
            }
        } catch (Exception e) {
            BillingController.log.b("ENAndroidBilling:onServiceConnected", e);
        }
    }
}
