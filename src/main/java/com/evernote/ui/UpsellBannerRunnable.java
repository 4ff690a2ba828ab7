/*
 * Fills in and shows the fragment's upsell banner after UpsellCheckRunnable's background checks.
 * It chooses one of two banners from the dismissal flags held by that runnable and the
 * officeSuiteInstalled and officeSuiteActivated flags passed in. It then attaches an
 * UpsellBannerClickListener keyed by the chosen banner's dismissal preference.
 */
package com.evernote.ui;

import android.view.View;
import com.evernote.R;

final class UpsellBannerRunnable
    implements Runnable
{
    final boolean officeSuiteInstalled;
    final boolean officeSuiteActivated;
    final UpsellCheckRunnable checkRunnable;

    UpsellBannerRunnable(UpsellCheckRunnable paramUpsellCheckRunnable, boolean paramBoolean1, boolean paramBoolean2)
    {
        this.checkRunnable = paramUpsellCheckRunnable;
        this.officeSuiteInstalled = paramBoolean1;
        this.officeSuiteActivated = paramBoolean2;
    }

    public final void run()
    {
        String str1 = null;
        if (this.checkRunnable.fragment.isFragmentReady())
        {
            String str2;
            String str3;
            // The upsell banner wins when it has not been dismissed and either flag is false; for
            // example, installed true and activated false gives the upsell banner.
            if ((!this.checkRunnable.upsellDismissed) && ((!this.officeSuiteInstalled) || (!this.officeSuiteActivated)))
            {
                str2 = this.checkRunnable.fragment.activity.getString(R.string.officesuite_upsell_banner_title);
                str3 = this.checkRunnable.fragment.activity.getString(R.string.officesuite_upsell_banner_body);
                str1 = "OFFICE_SUITE_UPSELL_DISMISSED";
            }
            else if ((!this.checkRunnable.upgradeDismissed) && (this.officeSuiteInstalled) && (this.officeSuiteActivated))
            {
                str2 = this.checkRunnable.fragment.activity.getString(R.string.officesuite_upgrade_banner_title);
                str3 = this.checkRunnable.fragment.activity.getString(R.string.officesuite_upgrade_banner_body);
                str1 = "OFFICE_SUITE_UPGRADE_DISMISSED";
            }
            else
            {
                // When neither case applies, both strings stay null and the banner is left as it
                // was, neither shown nor hidden.
                str3 = null;
                str2 = null;
            }
            if (str2 != null)
            {
                // The listener receives the chosen key, so a dismiss tap records the dismissal
                // under the banner that is actually shown.
                UpsellBannerClickListener localUpsellBannerClickListener = new UpsellBannerClickListener(this, str1);
                this.checkRunnable.fragment.upsellBanner.setVisibility(View.VISIBLE);
                this.checkRunnable.fragment.upsellBanner.showDismiss();
                this.checkRunnable.fragment.upsellBanner.setImage(0);
                this.checkRunnable.fragment.upsellBanner.setTitle(str2);
                this.checkRunnable.fragment.upsellBanner.setDescription(str3);
                this.checkRunnable.fragment.upsellBanner.setBannerClickListener(localUpsellBannerClickListener);
            }
        }
    }
}
