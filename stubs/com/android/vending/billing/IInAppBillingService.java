// Stands in for Google Play's in-app billing service (AIDL interface). Stub answers unpaid: billing
// is supported, nothing is owned, a buy is cancelled. A test sets a purchase by binding its own Stub subclass.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            // Any other binder, null included, gets a fresh Stub here. A generated AIDL
            // asInterface returns null for null and otherwise wraps the binder in a proxy to the
            // remote service.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : new Stub();
        }

        static Bundle code(int code) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", code);
            return b;
        }

        @Override public IBinder asBinder() { return this; }
        @Override public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

        @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle b = code(0);
            b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return b;
        }

        /** RESULT_USER_CANCELED: the stand-in takes no payment. */
        @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return code(1);
        }

        @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle b = code(0);
            for (String key : new String[] {"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"}) {
                b.putStringArrayList(key, new ArrayList<String>());
            }
            return b;
        }

        /** RESULT_ITEM_NOT_OWNED. */
        @Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return 8; }
    }
}
