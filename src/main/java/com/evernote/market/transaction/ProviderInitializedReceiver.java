/*
 * Broadcast receiver that, on a BILLING_PROVIDER_INITIALIZED broadcast, starts
 * TransactionManager's retry thread without delay and then unregisters itself from the local
 * broadcast manager. It works through TransactionManager's static receiver field and
 * receiverRegistered flag, and clears the flag once it has unregistered.
 */
package com.evernote.market.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class ProviderInitializedReceiver extends BroadcastReceiver
{
    @Override
    public final void
    onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            if ("BILLING_PROVIDER_INITIALIZED".equals(intent.getAction()))
            {
                try
                {
                    TransactionManager.log.a((Object) "ENAndroidBilling:BillingTransactions: received provider initialized broadcast,starting retry billing thread");
                    TransactionManager.startRetryBillingThread(false);
                } catch (Exception e)
                {
                    TransactionManager.log.b("ENAndroidBilling:BillingTransactions:onReceive", e);
                } finally
                {
                    // Done in finally so the receiver is removed even when starting the thread
                    // throws; any other action leaves it registered.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(TransactionManager.receiver);
                    TransactionManager.receiverRegistered = false;

                    TransactionManager.log.a((Object) "ENAndroidBilling:BillingTransactions: unregistered receiver");
                }
            }
        }
    }
}
