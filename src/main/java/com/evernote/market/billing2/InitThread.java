/*
 * Finishes billing set-up after the service binds. It checks subscription support, loads prices,
 * reads an optional test sku and installs a BillingController as BillingProviderFactory.instance.
 * Any failure, including the constructor's rejection of a null type, resets to the web provider.
 * The finally block sends BILLING_PROVIDER_INITIALIZED in every case, so receivers learn the
 * set-up has finished whichever way it went.
 */
package com.evernote.market.billing2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.billing.Consts.ResponseCode;
import com.evernote.provider.EvernoteProvider;

import java.io.File;
import java.io.FileInputStream;

final class InitThread extends Thread {

    final InitServiceConnection connection;

    InitThread(InitServiceConnection initServiceConnection) {
        super();
        connection = initServiceConnection;
    }

    @Override
    public final void run() {
        try {
            BillingController.log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable checking for subscription");
            final String subscriptionType;
            // Version 3 support check for subscriptions; prices load only when it passes, and
            // otherwise subscriptionType stays null.
            if (BillingController.billingService.isBillingSupported(3, connection.context.getPackageName(), "subs") == ResponseCode.RESULT_OK.ordinal()) {
                BillingController.log.d("ENAndroidBilling:isGooglePlayBillingAvailable subscription is supported");
                subscriptionType = "subs";
                BillingController.log.d("ENAndroidBilling:isGooglePlayBillingAvailable getting sku prices");
                BillingController.loadSkuPrices();
                BillingController.log.d("ENAndroidBilling:isGooglePlayBillingAvailable getting sku prices complete");
            } else {
                BillingController.log.d("ENAndroidBilling:isGooglePlayBillingAvailable google billing not supported");
                subscriptionType = null;
            }
            // Reads the testsku file under the base path when it exists: trimmed content becomes
            // testSku and blank content sets it to null. Errors in this block are ignored and do
            // not stop set-up.
            FileInputStream is = null;

            try {
                String path = EvernoteProvider.getBasePath() + "/testsku";

                if (new File(path).exists()) {
                    is = new FileInputStream(path);
                    // available() sizes the buffer and only the bytes actually read are decoded;
                    // for example, a file holding "x" plus a newline gives testSku "x".
                    final int cnt = is.available();
                    if (cnt > 0) {
                        byte[] bytes = new byte[cnt];
                        int read = is.read(bytes);
                        if (read > 0) {
                            BillingController.testSku = new String(bytes, 0, read).trim();
                            if (BillingController.testSku.length() == 0) {
                                BillingController.testSku = null;
                            } else {
                                BillingController.log.a((Object) ("ENAndroidBilling:isGooglePlayBillingAvailable testku = " + BillingController.testSku));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                //ignored
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            BillingController.log.a((Object) ("ENAndroidBilling:creating provider billing type = " + subscriptionType));

            // Throws when subscriptionType is null, which sends control to the catch below.
            BillingProviderFactory.instance = new BillingController(subscriptionType);

        } catch (Exception ex) {
            BillingProviderFactory.resetToWebProvider();
            BillingController.log.b("ENAndroidBilling:isGooglePlayBillingAvailable onServiceConnected falling back to web billing", ex);
        } finally {
            // Sent after success and after fallback alike.
            LocalBroadcastManager.getInstance(connection.context).sendBroadcast(new Intent("BILLING_PROVIDER_INITIALIZED"));
            BillingController.log.d("ENAndroidBilling:isGooglePlayBillingAvailable provider initialized sending local broadcast");
        }
    }
}
