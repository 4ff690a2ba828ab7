/*
 * Grants the billing permission to the signed-in app and calls checkBillingAvailable, which throws
 * BillingRetryException while the billing service is still being bound. After the main looper is
 * drained, the test waits for BillingProviderFactory to hold a BillingController, which is only
 * created once the service connects.
 */
package com.evernote.market.billing2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evernote.note.composer.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the billing permission the shop binds Google Play billing and becomes its billing provider. */
@RunWith(RobolectricTestRunner.class)
public class BillingControllerTest {

    @Test
    public void googlePlayBillingBindsAndBecomesTheProvider() throws Exception {
        Context ctx = TestAccounts.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
        try {
            // The first check is expected to throw because the service has not connected yet;
            // returning normally reaches fail().
            BillingController.checkBillingAvailable(ctx);
            fail("a bound service answers later");
        } catch (BillingRetryException binding) {
            // the provider is made once the service is connected
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Polls the field directly up to 100 times at 20 ms, about 2 s in all, since the provider
        // appears only after the connection; getInstance() is then checked once.
        for (int i = 0; i < 100 && !(BillingProviderFactory.instance instanceof BillingController); i++) Thread.sleep(20);
        assertTrue(BillingProviderFactory.getInstance() instanceof BillingController);
    }
}
