package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

import com.evernote.ui.upsell.UpsellActivity;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

/**
 * A preference click listener that opens the desktop upsell
 * from the account info page.
 */
final class AccountInfoUpsellClickListener implements Preference.OnPreferenceClickListener
{
  /** The activity in which the account info is displayed. */
  final AccountInfoPreferenceActivity activity;
  
  /** Construct with a reference to the activity displaying the
   * account info UI. */
  AccountInfoUpsellClickListener(AccountInfoPreferenceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    AnalyticsTracker.getInstance().trackEvent("ButtonClick", "AccountInfoPreferenceActivity", 
                        "DesktopUpsellPreferenceClicked", 0);
    
    // Type 2 marks this entry point, apart from the banner's 0 and 1.
    activity.startActivity(new Intent()
        .putExtra("EXTRA_UPSELL_TYPE", 2)
        .setAction("com.evernote.upsell.desktop")
        .setClass(activity, UpsellActivity.class));
    
    // Returning true marks the click as handled.
    return true;
  }
}
