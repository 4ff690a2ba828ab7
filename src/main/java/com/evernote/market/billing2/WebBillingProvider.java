/*
 * Billing back end that sends the user to a web checkout page rather than a store flow. purchase
 * builds the checkout address from the active account's bootstrap service URL and opens it in
 * WebActivity.
 */
package com.evernote.market.billing2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.ui.WebActivity;
import com.evernote.weburls.EvernoteUrls;

import org.a.a.m;

public class WebBillingProvider implements BillingProvider
{
    private static final m log = LoggerFactory.getLogger(WebBillingProvider.class.getSimpleName());

    @Override
    public final String getProviderName()
    {
        // Returns the runtime class's simple name, so an instance of this class gives
        // "WebBillingProvider" and a subclass gives its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    public final void purchase(final String sku, Activity activity, int requestCode, ProgressListener listener)
    {
        log.a((Object) "ENAndroidBilling:buysku: launch web activity");

        AccountManager2 accountManager = AccountManager2.getInstance();
        AccountInfo account = accountManager.getActiveAccount();

        // The checkout address depends on the service the active account bootstraps against, so an
        // active account must exist before purchase is called.
        String checkouturl = EvernoteUrls.checkoutUrl(account.getBootstrapServiceUrl());
        Uri checkouturi = Uri.parse(checkouturl);
        log.a((Object) ("ENAndroidBilling: uri = " + checkouturi.toString()));

        Intent i = new Intent();
        i.setClass(activity, WebActivity.class);
        i.setData(checkouturi);
        // Launched with startActivity rather than for a result, so no result from this launch
        // reaches handleActivityResult.
        activity.startActivity(i);
    }

    @Override
    public final void handleActivityResult(int requestCode, Intent data) throws Exception
    {
        throw new Exception("not implemented");
    }

    @Override
    public final void restoreTransaction(BillingTransaction transaction) throws Exception
    {
        throw new Exception("not implemented");
    }


}
