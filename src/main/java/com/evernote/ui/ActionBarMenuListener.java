/*
 * Handles action bar item clicks for a HomeFragment by item id. Each recognized id either fills an
 * Intent to launch, shows a dialog, or flips a feature flag on the active account. Every branch
 * except account_info clears launchIntent, so that branch is the only one that reaches
 * startActivity2 at the end. Unrecognized ids return early and nothing happens.
 */
package com.evernote.ui;

import android.content.Intent;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionItemListener;

final class ActionBarMenuListener implements ActionItemListener
{
  /** The outer fragment instance. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the owning fragment. */
  private ActionBarMenuListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  ActionBarMenuListener(HomeFragment fragment, byte b)
  {
    this(fragment);
  }
  
  @Override
  public void onItemClick(ActionItem item) {
    boolean launchIntent = true;
    Intent intent = new Intent();
    boolean isSkitchAccountPlaces, isSkitchAccountSkitch, isSkitchAccountSnote;
    switch(item.getItemId()) {
      case R.id.account_info:
        intent.setClass(fragment.activity, AccountInfoPreferenceActivity.class);
        // The account info screen gets the active account's userId as the user_id extra.
        intent.putExtra("user_id", 
                fragment.activity.activeAccount.userId);
        fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                "accountInfo", 0);
        break;
      case R.id.sign_out:
        fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                "signout", 0);
        // This shows dialog 361 in place of an activity, so the Intent built above is dropped.
        fragment.showDialogSafely(361);
        launchIntent = false;
        break;
      case R.id.toggle_places:
        // Each toggle reads the current flag and stores its inverse, so true becomes false and the
        // other way round. It then calls updateItems so the fragment shows the new state, and it
        // launches nothing.
        isSkitchAccountPlaces = fragment.activity.activeAccount
                        .isPlacesEnabled();
        fragment.activity.activeAccount
                        .setPlacesEnabled(!isSkitchAccountPlaces);

        fragment.updateItems();
        launchIntent = false;

        break;
      case R.id.toggle_skitch:
        isSkitchAccountSkitch = fragment.activity.activeAccount
                        .isSkitchEnabled();
        fragment.activity.activeAccount
                        .setSkitchEnabled(!isSkitchAccountSkitch);

        fragment.updateItems();
        launchIntent = false;

        break;
      case R.id.toggle_snote:
        isSkitchAccountSnote = fragment.activity.activeAccount
                        .isSnoteEnabled();
        fragment.activity.activeAccount
                        .setSnoteEnabled(!isSkitchAccountSnote);

        fragment.updateItems();
        launchIntent = false;

        break;
      // Unknown ids return before the launch check, which skips the empty Intent.
      default:
        return;
    }
    if (launchIntent) {
      fragment.startActivity2(intent);        
    }
  }
}
