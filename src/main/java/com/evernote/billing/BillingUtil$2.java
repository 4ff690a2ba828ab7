/*
 * One-shot connection used when a pending-transaction check finds no bound service. On connect it
 * publishes the binder into the shared field and runs the pending check. The finally block then
 * unbinds this connection, so the binding lasts only for that one check.
 */
package com.evernote.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class BillingUtil$2 implements ServiceConnection
 {
        /**
         * Context that bound this connection; the same context is used to unbind it.
         */
        final Context val$ctx;
        
        BillingUtil$2(final Context val$ctx) {
            super();
            this.val$ctx = val$ctx;
        }
        
        @Override
        public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            try {
                BillingUtil.sService = IInAppBillingService.Stub.asInterface(binder);
                BillingUtil.LOGGER.debug((Object)"Billing:checkForPendingTransaction bound to IAP-3");
                // Runs on the callback thread; any Google Play lookup it starts happens on its own
                // thread.
                BillingUtil.managePendingTransaction(this.val$ctx);
            }
            catch (Exception ex) {
                BillingUtil.LOGGER.error("Billing:checkForPendingTransaction onServiceConnected", (Throwable)ex);
            }
            finally {
                try {
                    this.val$ctx.unbindService((ServiceConnection)this);
                }
                catch (Exception unbindEx) {
                    BillingUtil.LOGGER.error("Billing: checkForPendingTransaction", (Throwable)unbindEx);
                }
            }
        }
        
        @Override
        public final void onServiceDisconnected(final ComponentName componentName) {
            // Clears the same field that the long-lived connection uses.
            BillingUtil.sService = null;
            BillingUtil.LOGGER.debug((Object)"Billing checkForPendingTransaction: unbound from IAP-3");
        }
}
