/*
 * Starts a premium purchase through AmazonBillingProvider from a plain activity and follows the
 * transaction it registers with TransactionManager. Right after purchase() the transaction is in
 * the launched state; once the main looper runs, the listener receives a single failed
 * end-of-progress event, the transaction is gone and the signed-in account is still not premium.
 */
package com.evernote.market.billing2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evernote.client.AccountManager2;
import com.evernote.market.transaction.BillingState;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.note.composer.TestAccounts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Premium bought from the shop through Amazon in-app purchasing (the Amazon build's provider) is answered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AmazonBillingProviderTest {

    /**
     * Finds the registered transaction by the provider SKU the test expects for the premium-1year
     * purchase; returns null when none matches or getTransactions() returns null.
     */
    private static BillingTransaction launched() {
        BillingTransaction[] all = TransactionManager.getInstance().getTransactions();
        for (int i = 0; all != null && i < all.length; i++) {
            if ("premium-1year_amzn".equals(all[i].getProviderSku())) return all[i];
        }
        return null;
    }

    @Test
    public void premiumPurchaseEndsUnpaid() {
        TestAccounts.signIn();
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> progress = new ArrayList<String>();
        new AmazonBillingProvider().purchase("premium-1year", shop, 1002, new ProgressListener() {
            public void onProgress(ProgressEvent event, Object message) { progress.add(event + " " + message); }
        });
        assertEquals(BillingState.PROVIDER_BILLING_LAUNCHED, launched().getBillingState());

        // The purchase answer is handled on the main looper, so progress, the transaction and the
        // account stay unchanged until it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[END_PROGRESS FAILED]", progress.toString());
        // The failed purchase removes its transaction, so the lookup finds nothing.
        assertNull(launched());
        assertFalse(AccountManager2.getInstance().getActiveAccount().isPremium());
    }
}
