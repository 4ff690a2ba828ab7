/*
 * Acts as the long-lived connection to the Play billing service, held in BillingUtil.sServiceConn.
 * A connect hands the binder to a new worker thread, so the support check and setup run off the
 * callback thread. A disconnect only clears the shared service field.
 */
package com.evernote.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BillingUtil$1 implements ServiceConnection
{

        @Override
        public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            new BillingUtil$1$1(this, binder).start();
        }
        
        @Override
        public final void onServiceDisconnected(final ComponentName componentName) {
            BillingUtil.sService = null;
            BillingUtil.LOGGER.debug((Object)"Billing: unbound from IAP-3");
        }
        
        /**
         * Returns true only when the shared service reports the OK response code for the given
         * version and request type. A null service or a remote failure throws inside the try, is
         * logged and yields false. BillingUtil.sService must be set before this is called.
         */
        final boolean isIABillingSupported(final int apiVersion, final String requestType, final String packageName) {
            boolean supported = false;
            try {
                final int responseCode = BillingUtil.sService.isBillingSupported(apiVersion, packageName, requestType);
                if (responseCode == Consts.ResponseCode.RESULT_OK.ordinal()) {
                    BillingUtil.LOGGER.debug((Object)("Billing: bound to IAP-" + apiVersion + " supports " + requestType));
                    supported = true;
                }
                else {
                    BillingUtil.LOGGER.error("Billing: IAP-" + apiVersion + " does not support " + requestType);
                }
            }
            catch (Exception ex) {
                BillingUtil.LOGGER.error("isIABillingSupported", (Throwable)ex);
            }
            return supported;
        }
}
