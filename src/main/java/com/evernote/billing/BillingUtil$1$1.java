/*
 * Runs on a worker thread once the Play billing service connects. It wraps the binder into the
 * shared service field and asks whether API version 3 supports subscriptions. On success it
 * records the version and billing type, may load a test SKU from a file, and then checks for a
 * pending purchase. If the service does not support subscriptions, or anything throws, it marks
 * billing unavailable, unbinds the shared connection and clears the service field. Later callers
 * therefore see either a usable service with a supported type, or a null service with
 * BILLING_NOT_AVAILABLE.
 */
package com.evernote.billing;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.evernote.Evernote;
import com.evernote.provider.EvernoteProvider;

import java.io.File;
import java.io.FileInputStream;

class BillingUtil$1$1 extends Thread
{
        /**
         * Connection that started this thread; it is used only to reach its support check.
         */
        final BillingUtil$1 this$0;
        final IBinder val$service;
        
        BillingUtil$1$1(final BillingUtil$1 this$0, final IBinder val$service) {
            super();
            this.this$0 = this$0;
            this.val$service = val$service;
        }
        
        @Override
        public void run() {
            final Context appContext = Evernote.getAppContext();
            try {
                // Must be set before the support check, because that check reads the shared field
                // rather than the binder.
                BillingUtil.sService = IInAppBillingService.Stub.asInterface(this.val$service);
                BillingUtil.LOGGER.debug((Object)"Billing: bound to IAP-3");
                if (this.this$0.isIABillingSupported(3, "subs", appContext.getPackageName())) {
                    BillingUtil.mGooglePlayApiVersion = 3;
                    BillingUtil.sIapBillingType = BillingUtil$IAP_Billing.BILLING_RECURRING_SUBSCRIPTION;
                    FileInputStream fileInputStream = null;
                    try {
                        final String filePath = EvernoteProvider.getBasePath() + "/testsku";
                        final File file = new File(filePath);
                        // The test SKU file is optional; when it is absent, sTestSku keeps
                        // whatever value it already had.
                        if (file.exists()) {
                            fileInputStream = new FileInputStream(filePath);
                            // available() is taken as the whole file size, so a single read fills
                            // the buffer. A file holding only whitespace trims to an empty string
                            // and is stored as null.
                            final int available = fileInputStream.available();
                            if (available > 0) {
                                final byte[] array = new byte[available];
                                final int read = fileInputStream.read(array);
                                if (read > 0) {
                                    BillingUtil.sTestSku = new String(array, 0, read).trim();
                                    if (BillingUtil.sTestSku.length() == 0) {
                                        BillingUtil.sTestSku = null;
                                    }
                                    else {
                                        BillingUtil.LOGGER.info("Billing: testsku = " + BillingUtil.sTestSku);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        // the test sku file is optional
                    }
                    finally {
                        if (null != fileInputStream) {
                            try {
                                fileInputStream.close();
                            }
                            catch (Exception closeEx) {}
                        }
                    }
                    // Runs only in the supported branch; the return skips the unavailable teardown
                    // below.
                    BillingUtil.checkForPendingTransaction(appContext);
                    return;
                }
                // Reached when the service answers but does not support subs; the teardown matches
                // the exception path so the connection is not left bound.
                BillingUtil.sIapBillingType = BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE;
                try {
                    appContext.unbindService((ServiceConnection)BillingUtil.sServiceConn);
                }
                catch (Exception unbindEx) {
                    BillingUtil.LOGGER.error("Billing:", (Throwable)unbindEx);
                }
                BillingUtil.sService = null;
            }
            catch (Exception ex) {
                BillingUtil.sIapBillingType = BillingUtil$IAP_Billing.BILLING_NOT_AVAILABLE;
                try {
                    appContext.unbindService((ServiceConnection)BillingUtil.sServiceConn);
                }
                catch (Exception unbindEx) {
                    BillingUtil.LOGGER.error("Billing:", (Throwable)unbindEx);
                }
                BillingUtil.sService = null;
                BillingUtil.LOGGER.error("Billing:", (Throwable)ex);
            }
        }
}
