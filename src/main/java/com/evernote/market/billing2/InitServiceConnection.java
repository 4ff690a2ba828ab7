/*
 * Receives the bind started by checkBillingAvailable. It stores the Play billing binder in the
 * shared static field and starts an InitThread to finish set-up; disconnect clears that field.
 */
package com.evernote.market.billing2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class InitServiceConnection implements ServiceConnection {

    final Context context;

    InitServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder iBinder) {

        BillingController.log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable onServiceConnected");

        BillingController.billingService = IInAppBillingService.Stub.asInterface(iBinder);

        // InitThread reads this connection's context for the package name and for the broadcast.
        final InitThread thread = new InitThread(this);

        thread.start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

        BillingController.billingService = null;

        BillingController.log.a((Object) "ENAndroidBilling:isGooglePlayBillingAvailable onServiceDisconnected");
    }
}
