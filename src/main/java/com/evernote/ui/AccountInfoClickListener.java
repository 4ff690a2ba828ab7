/*
 * Handles clicks on account-info preferences by looking at the preference key. "Upgrade" stores a
 * premium-upgrade tracking preference and then opens billing. "ManageSubscription" opens either
 * the Play Store listing or an in-app web page, depending on how the user is billed. Every other
 * key goes to an AccountActionRunnable started on a new thread.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.evernote.Evernote;
import com.evernote.billing.BillingUtil;
import com.evernote.util.PreferenceUtil;
import com.evernote.weburls.EvernoteUrls;

final class AccountInfoClickListener implements Preference.OnPreferenceClickListener {
    /**
     * This is the hosting preference activity. It is used both as the Context for billing and
     * intents, and as the source of the account through its own account field.
     */
    final AccountInfoPreferenceActivity account;

    AccountInfoClickListener(AccountInfoPreferenceActivity accountInfoPreferenceActivity) {
        account = accountInfoPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("Upgrade".equals(key)) {
            PreferenceUtil.setPreference(Evernote.getAppContext(), "accountSettingsPremium", "action.tracker.upgrade_to_premium");
            BillingUtil.launchBilling(account, account.account);
        } else if ("ManageSubscription".equals(key)) {
            // Users billed through Google Play manage the subscription in the store, so the market
            // URI names this app's package. Everyone else gets the service's settings page, built
            // from the account's service URL and shown in WebActivity.
            if (BillingUtil.isUserBilledViaGooglePlay(account, account.account, true)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + account.getPackageName()));
                account.startActivity(intent);
            } else {
                String manageSubUri = EvernoteUrls.settingsUrl(account.account.getServiceUrl());
                AccountInfoPreferenceActivity.logger.d("manage subscription uri is" + manageSubUri);
                Intent intent = new Intent();
                intent.setClass(account, WebActivity.class);
                intent.setData(Uri.parse(manageSubUri));
                account.startActivity(intent);
            }
        } else {
            // Any key not matched above, including a null key, ends up here. The action runs on a
            // fresh thread, so this click handler returns right away.
            new Thread(new AccountActionRunnable(account, key)).start();
        }
        // The click is reported as handled for every key, so no default preference handling
        // follows.
        return true;
    }
}
