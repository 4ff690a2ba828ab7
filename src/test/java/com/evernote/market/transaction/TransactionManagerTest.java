/*
 * Checks that TransactionManager keeps transactions on disk, with each new TransactionManager
 * standing for a restart that reads what earlier instances stored. Two transactions are added: one
 * waiting at the service, with an extras map, and one only launched at the provider. After a
 * restart only the first comes back, with its dates, state and extras intact. Removing it leaves
 * nothing stored.
 */
package com.evernote.market.transaction;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase waiting for the service is kept across a restart; one only launched at the store is dropped. */
@RunWith(RobolectricTestRunner.class)
public class TransactionManagerTest {

    /**
     * The id, provider sku and store sku all derive from sku. The dates are fixed at 1000 and 2000
     * ms so that round-tripped dates can be compared exactly.
     */
    private static BillingTransaction transaction(String sku, BillingState state) {
        BillingTransaction t = new BillingTransaction();
        t.setId("tx-" + sku);
        t.setProviderName("Google");
        t.setProviderSku(sku);
        t.setEvernoteSku(sku);
        t.setCreationDate(new Date(1000));
        t.setModificationDate(new Date(2000));
        t.setBillingState(state);
        return t;
    }

    @Test
    public void pendingTransactionSurvivesARestart() {
        BillingTransaction pending = transaction("premium-1year", BillingState.PENDING_AT_EVERNOTE_SERVER);
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("GOOGLE_INAPP_CONSUMPTION_REQUIRED", "true");
        pending.setExtras(extras);
        TransactionManager before = new TransactionManager();
        before.addTransaction(pending);
        before.addTransaction(transaction("premium-1mon", BillingState.PROVIDER_BILLING_LAUNCHED));
        // Within one instance both transactions are visible; the filtering shows only after a
        // restart.
        assertEquals(2, before.getTransactions().length);

        BillingTransaction[] after = new TransactionManager().getTransactions();
        assertEquals(1, after.length);
        assertEquals("tx-premium-1year", after[0].getId());
        assertEquals(BillingState.PENDING_AT_EVERNOTE_SERVER, after[0].getBillingState());
        assertEquals(2000, after[0].getModificationDate().getTime());
        assertEquals(extras, after[0].getExtras());

        new TransactionManager().removeTransaction(after[0]);
        // With nothing stored, getTransactions returns null rather than an empty array.
        assertNull(new TransactionManager().getTransactions());
    }
}
