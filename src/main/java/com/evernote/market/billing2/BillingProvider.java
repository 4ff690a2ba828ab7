/*
 * Contract a billing back end implements: it starts a purchase for a SKU from an activity and
 * reports progress to a listener, handles the result the activity returns for a request code, and
 * restores a saved transaction.
 */
package com.evernote.market.billing2;

import android.app.Activity;
import android.content.Intent;

import com.evernote.market.transaction.BillingTransaction;

public interface BillingProvider
{
    String getProviderName();

    void purchase(final String sku,
                  Activity activity,
                  int requestCode,
                  ProgressListener listener) throws Exception;

    void handleActivityResult(int requestCode, Intent data) throws Exception;

    void restoreTransaction(BillingTransaction transaction) throws Exception;
}
