/*
 * Allows a feature if either the account check or the trial check allows it, asking the account
 * check first.
 */
package com.evernote.markup.trial.gate;

import android.content.Context;

import com.evernote.client.AccountManager2;
import com.evernote.markup.trial.TrialStatus;

/**
 * Checks whether a feature is allowed by the account or by a trial
 *
 */
public final class FeatureGate implements FeatureCheck {

    private FeatureCheck[] checks;

    public FeatureGate(Context context, AccountManager2 accountManager,
                       TrialStatus trialManager) {
        checks = new FeatureCheck[] {
                new AccountFeatureCheck(accountManager),
                new TrialFeatureCheck(context, trialManager)
        };
    }

    @Override
    public final boolean isAllowed(Feature feature) {
        boolean result = false;
        for (FeatureCheck check : checks) {
            // Stops at the first check that allows the feature, so the trial check is not queried
            // when the account already allows it.
            if (check.isAllowed(feature)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
