/*
 * Checks the premium purchase path for a signed-in free account whose billing has been set up. The
 * tests cover a purchase attempt that ends in a failure toast, a purchase result that keeps
 * nothing, and where a premium account is sent instead. Each test starts from the account and
 * billing state prepared by the before method.
 */
package com.evernote.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    private Context app;
    private AccountInfo account;

    @Before
    public void freeAccountAndBoundBilling() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Account 42, with a username and an auth token, is added so BillingUtil has a signed-in
        // free account to work with.
        account = new AccountInfo(app, 42);
        account.setUsername("free");
        account.setAuthToken2("token");
        AccountManager2.getInstance().addAccount(account);
        // The billing permission is granted before billing is initialized.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
        BillingUtil.initializeGoogleIAPBilling(app);
        // Main-thread work posted during initialization runs first. Then the billing type is
        // polled up to 100 times at 20 ms, about two seconds, for the recurring subscription type;
        // setup carries on without failing if it never arrives.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && BillingUtil.getIAPBillingType() != BillingUtil$IAP_Billing.BILLING_RECURRING_SUBSCRIPTION; i++) {
            Thread.sleep(20);
        }
    }

    private boolean purchaseKept() {
        // A kept purchase shows as the signed_data key in the private billing preferences.
        return app.getSharedPreferences("billing", 0).contains("signed_data");
    }

    @Test
    public void buyingPremiumIsAnsweredUnpaid() {
        Intent intent = BillingUtil.getBillingIntent(app, account, null);
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        Button month = screen.findViewById(R.id.month_btn);
        Button year = screen.findViewById(R.id.year_btn);
        assertEquals(app.getString(R.string.monthly) + "/" + app.getString(R.string.yearly), month.getText() + "/" + year.getText());
        assertTrue(month.isEnabled());
        // Clicking monthly ends in the failure toast; no purchase activity is started, nothing is
        // stored and the account stays free.
        month.performClick();
        assertEquals(app.getString(R.string.purchase_fail_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertFalse(purchaseKept());
        assertFalse(account.isPremium());
    }

    @Test
    public void cancelledPurchaseResultKeepsNothing() {
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // The activity result is RESULT_OK and request code 1001, but the extras carry
        // RESPONSE_CODE 1; the screen neither keeps the data nor finishes.
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1)
                .putExtra("INAPP_PURCHASE_DATA", "{}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        assertFalse(purchaseKept());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void premiumAccountThatCannotExtendGoesToAccountInfo() {
        // Privilege 3 makes getBillingIntent choose the account-info screen through the screen
        // extra instead of BillingActivity.
        account.setPrivilege(3);
        Intent intent = BillingUtil.getBillingIntent(app, account, null);
        assertEquals("accountInfo", intent.getStringExtra("screen"));
    }
}
