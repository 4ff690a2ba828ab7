/*
 * Handles the upgrade preference click by starting premium billing for the AccountInfo supplied at
 * construction, then returns true to mark the click handled.
 */
package com.evernote.ui;

import android.preference.Preference;

import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountInfo;
import com.evernote.util.PreferenceUtil;

final class UpgradeClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    UpgradeClickListener(EvernotePreferenceActivity evernotepreferenceactivity, AccountInfo accountinfo)
    {
        activity = evernotepreferenceactivity;
        user = accountinfo;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        // The upgrade source is stored before billing launches, so it is already set when the
        // billing flow starts.
        PreferenceUtil.setPreference(activity, "appSettingsUpgradeToPremium", "action.tracker.upgrade_to_premium");
        BillingUtil.launchBilling(activity, user);
        return true;
    }

    final EvernotePreferenceActivity activity;
    final AccountInfo user;
}
