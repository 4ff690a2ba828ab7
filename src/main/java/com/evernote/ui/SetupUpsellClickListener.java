/*
 * Handles clicks on the setup upsell banner by view id. Dismiss logs an event, records the
 * dismissal on the active account when the activity exists, and hides the banner. Either the left
 * or the right button logs one shared event and opens UserSetupActivity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.widget.ViewClickCallback;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class SetupUpsellClickListener implements ViewClickCallback
{
  /** The fragment containing the upsell banner. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the fragment containing the banner. */
  SetupUpsellClickListener(HomeFragment fragment)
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
                                fragment.logTag, "UpsellSetupDismissClicked", 0);
        
        if (fragment.activity != null) {
          fragment.activity.activeAccount.dismissSetupUpsell();
        }
        
        // Hides the same desktopUpsellBanner view that DesktopUpsellClickListener hides, so both
        // listeners act on one banner view.
        fragment.desktopUpsellBanner.setVisibility(View.GONE);
        
        break;
      case R.id.left_button:
        // fall-through.
      case R.id.right_button:
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", 
                                fragment.logTag, "UpsellSetupClicked", 0);
        
        // No extras are added, so the two buttons produce identical intents.
        Intent intent = new Intent(fragment.activity, UserSetupActivity.class);
        fragment.startActivity(intent); 
        break;
      // Any other view id is ignored.
      default:
        break;
    }
  }
  
}
