/*
 * Click handler for the upsell banner that UpsellBannerRunnable sets up, where preferenceKey
 * identifies which of the two banners is showing. Tapping dismiss hides the banner and saves true
 * under that key. Tapping the banner opens the upsell screen or the premium upgrade dialog,
 * depending on the key.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.PrefUtils;
import com.evernote.billing.GoPremiumDialog;
import com.evernote.ui.widget.ViewClickCallback;
import com.evernote.util.PreferenceUtil;

final class UpsellBannerClickListener
    implements ViewClickCallback
{
    final UpsellBannerRunnable bannerRunnable;
    final String preferenceKey;

    UpsellBannerClickListener(UpsellBannerRunnable paramUpsellBannerRunnable, String paramString)
    {
        this.bannerRunnable = paramUpsellBannerRunnable;
        this.preferenceKey = paramString;
    }

    @Override
    public final void onViewClicked(View paramView)
    {
        switch (paramView.getId())
        {
        case R.id.dismiss:
            this.bannerRunnable.checkRunnable.fragment.upsellBanner.setVisibility(View.GONE);
            // A null or empty key skips the preference write, so only the banner is hidden.
            if (!TextUtils.isEmpty(this.preferenceKey))
                PrefUtils.applyEdits(PrefUtils.getPrefs(this.bannerRunnable.checkRunnable.fragment.activity).edit().putBoolean(this.preferenceKey, true));
            break;
        case R.id.upsell_banner:
            // If the key matches neither known value, a tap on the banner does nothing.
            if ("OFFICE_SUITE_UPSELL_DISMISSED".equals(this.preferenceKey))
            {
                this.bannerRunnable.checkRunnable.fragment.openOfficeSuiteUpsell();
                break;
            }
            if ("OFFICE_SUITE_UPGRADE_DISMISSED".equals(this.preferenceKey))
            {
                // Before the upgrade dialog is shown, "action.tracker.upgrade_to_premium" is
                // stored under the "officeSuitePremium" preference.
                PreferenceUtil.setPreference(Evernote.getAppContext(), "officeSuitePremium", "action.tracker.upgrade_to_premium");
                GoPremiumDialog localGoPremiumDialog = new GoPremiumDialog(this.bannerRunnable.checkRunnable.fragment.activity);
                localGoPremiumDialog.setHeader(R.string.officesuite_upgrade_dialog_title);
                localGoPremiumDialog.setMessage(R.string.officesuite_upgrade_dialog_body);
                localGoPremiumDialog.show();
            }
            break;
        default:
            break;
        }
    }
}
