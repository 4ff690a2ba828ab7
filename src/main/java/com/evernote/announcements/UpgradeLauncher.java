/*
 * Handles premium upgrades for the announcements module: isEnabled reports whether the active
 * account has above-normal privilege, and setValue records the tag in a tracker preference before
 * starting the billing screen.
 */
package com.evernote.announcements;

import android.content.Context;
import android.content.Intent;

import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountManager2;
import com.evernote.util.PreferenceUtil;

final class UpgradeLauncher implements SettingStore {

    final Context context;

    UpgradeLauncher(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = false;
        AccountManager2 am = AccountManager2.getInstance();
        // With no active account this reports false.
        if (am != null && am.getActiveAccount() != null) {
            enabled = am.getActiveAccount().isAboveNormalPrivilege();
        }
        return enabled;
    }

    @Override
    public void setValue(String tag) {
        // For example, the tag sidebar gives "announcements sidebar".
        String extraKeyValuePair = String.format("announcements %s", tag);
        PreferenceUtil.setPreference(context, extraKeyValuePair,
                "action.tracker.upgrade_to_premium");

        // Launch premium
        Intent billingIntent = BillingUtil.getBillingIntent(context, AccountManager2.getInstance().getActiveAccount(),
                null);
        // When no billing intent is returned nothing starts, though the preference has already
        // been written; the flag is needed because AnnouncementManager passes the application
        // context.
        if (billingIntent != null) {
            billingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(billingIntent);
        }

    }
}
