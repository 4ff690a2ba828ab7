/*
 * Handles a click on the inline premium offer: tracks the click, stores
 * action.tracker.upgrade_to_premium under slowLoadingDialogPremium, then launches billing for the
 * account AccountManager2 reports as active.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountManager2;
import com.evernote.util.PreferenceUtil;

final class PremiumUpgradeClickListener implements View.OnClickListener {
    final NoteViewFragment fragment;

    PremiumUpgradeClickListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "inline_premium_view_clicked", 0);
        PreferenceUtil.setPreference(this.fragment.activity, "slowLoadingDialogPremium", "action.tracker.upgrade_to_premium");
        BillingUtil.launchBilling(this.fragment.activity, AccountManager2.getInstance().getActiveAccount());
    }
}
