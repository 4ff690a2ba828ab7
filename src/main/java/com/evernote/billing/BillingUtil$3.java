/*
 * Recovers a requested but unconfirmed purchase off the calling thread. It then unbinds the
 * long-lived billing connection and clears the shared service field.
 */
package com.evernote.billing;

import android.content.Context;

final class BillingUtil$3 implements Runnable
 {
        final Context val$ctx;
        final String val$pendingSku;
        
        BillingUtil$3(final Context val$ctx, final String val$pendingSku) {
            super();
            this.val$ctx = val$ctx;
            this.val$pendingSku = val$pendingSku;
        }
        
        @Override
        public final void run() {
            BillingUtil.LOGGER.info("Billing check if any transaction was pending at google play");
            // Uses whatever service is in the shared field when the thread runs; if that is null,
            // the recovery only logs and returns false.
            BillingUtil.manageSuccessfulButLostGooglePlayTransaction(this.val$ctx, BillingUtil.sService, this.val$pendingSku);
            BillingUtil.LOGGER.info("Billing done checking if any transaction was pending at google play");
            try {
                this.val$ctx.unbindService(BillingUtil.sServiceConn);
            }
            catch (Exception ex) {
                BillingUtil.LOGGER.error("Billing:", (Throwable)ex);
            }
            BillingUtil.sService = null;
        }
}
