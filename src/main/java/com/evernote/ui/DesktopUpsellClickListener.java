/*
 * Routes clicks on the desktop upsell banner by view id. Dismiss records the dismissal on the
 * active account and hides the banner. The left and right buttons open UpsellActivity with the
 * desktop upsell action. Each of these three branches first sends a ButtonClick analytics event
 * tagged with the fragment's logTag.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.upsell.UpsellActivity;
import com.evernote.ui.widget.ViewClickCallback;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

/** The click listener supporting the desktop upsell banner depending
 * on the view id. */
final class DesktopUpsellClickListener implements ViewClickCallback
{
  /** The enclosing fragment. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the enclosing fragment. */
  DesktopUpsellClickListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onViewClicked(View v)
  {
    switch(v.getId()) {
      case R.id.dismiss:
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.trackEvent("ButtonClick", 
                                fragment.logTag, "UpsellDismissClicked", 0);
        
        // The null check guards only the account update; the banner is hidden even when the
        // activity is null.
        if (fragment.activity != null) {
          fragment.activity.activeAccount.dismissDesktopUpsell();
        }
        
        fragment.desktopUpsellBanner.setVisibility(View.GONE);
        
        break;
      case R.id.left_button:
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", 
                                fragment.logTag, "MacUpsellClicked", 0);
        
        // The left button sends EXTRA_UPSELL_TYPE 0 and the right button sends 1. The two intents
        // share the same action and class, so this extra is their only difference.
        Intent intent = new Intent(fragment.getActivity(), UpsellActivity.class)
                .setAction("com.evernote.upsell.desktop")
                .putExtra("EXTRA_UPSELL_TYPE", 0);
        fragment.startActivity(intent); 
        
        break;
      case R.id.right_button:
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", 
                                fragment.logTag, "WindowsUpsellClicked", 0);
        
        Intent windowsIntent = new Intent(fragment.getActivity(), UpsellActivity.class)
                .setAction("com.evernote.upsell.desktop")
                .putExtra("EXTRA_UPSELL_TYPE", 1);
        fragment.startActivity(windowsIntent);
        
        break;
      // Any other view id is ignored, with no analytics event.
      default:
        break;
    }
  }
}
