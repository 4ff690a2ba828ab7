/*
 * Checks FeatureGate's decision on the PDF feature for a free account. Access is refused with no
 * trial, allowed while a trial runs, and refused once the trial's time has passed. It is allowed
 * without any trial once the account's privilege is raised. Setup fixes the device id and builds a
 * fresh TrialManager and FeatureGate over account 42 for each test.
 */
package com.evernote.markup.trial;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.markup.trial.gate.Feature;
import com.evernote.markup.trial.gate.FeatureGate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkupTrialGateTest {

    private AccountInfo account;
    private TrialManager trials;
    private FeatureGate gate;

    @Before
    public void freeAccount() {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives every test the same device identity.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        account = new AccountInfo(app, 42);
        account.setUsername("free");
        AccountManager2.getInstance().addAccount(account);
        trials = new TrialManager(app);
        gate = new FeatureGate(app, AccountManager2.getInstance(), trials);
    }

    @Test
    public void freeAccountNeedsARunningTrial() {
        assertFalse(gate.isAllowed(Feature.PDF));
        trials.startTrial(Feature.PDF);
        assertTrue(gate.isAllowed(Feature.PDF));
        // The bound is 29 days in milliseconds: 29 × 24 × 3600 × 1000 = 2,505,600,000. The long
        // literal keeps the product from overflowing int, and the check requires a new trial to
        // last longer than 29 days.
        assertTrue(trials.getTrialRemaining(Feature.PDF) > 29L * 24 * 3600 * 1000);
    }

    @Test
    public void expiredTrialIsRefused() {
        // Writing a time one second in the past as the account's long preference makes
        // isTrialExpired report true, as the next assertion checks.
        account.setLongPrefForCurrentKey(System.currentTimeMillis() - 1000);
        assertTrue(trials.isTrialExpired(Feature.PDF));
        assertFalse(gate.isAllowed(Feature.PDF));
    }

    @Test
    public void premiumAccountPassesWithoutTrial() {
        // With privilege level 3 the gate allows the feature even though no trial was started.
        account.setPrivilege(3);
        assertTrue(gate.isAllowed(Feature.PDF));
    }
}
