/*
 * Completes a consume that consumeSku could not do inline because no billing service was bound. On
 * connect it stores the binder in BillingController.billingService and starts a ConsumeThread,
 * which reads this object's token, sku, context and transaction. Disconnect clears the shared
 * service so later calls bind again.
 */
package com.evernote.market.billing2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.evernote.market.transaction.BillingTransaction;

final class ConsumeServiceConnection implements ServiceConnection {

    final BillingController provider;
    final Context context;
    final String purchaseToken;
    final String sku;
    final BillingTransaction transaction;

    ConsumeServiceConnection(BillingController provider, Context context, String purchaseToken, String sku, BillingTransaction transaction) {
        this.provider = provider;
        this.context = context;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.transaction = transaction;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        BillingController.billingService = IInAppBillingService.Stub.asInterface(iBinder);

        // Runs the consume on its own thread, since Android delivers onServiceConnected on the
        // main thread.
        final ConsumeThread thread = new ConsumeThread(this);
        thread.start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        BillingController.log.a((Object) "ENAndroidBilling:onServiceConnected");
        BillingController.billingService = null;
    }
}
