/*
 * Dispatches clicks on home screen views by id. Branches that return early act on their own: the
 * account popup, the billing launch, the list settings toggle and the overflow menu. The other
 * branches fill one shared Intent with a target class and extras, then fall through to
 * startActivity2 at the end. The default branch clears launchIntent for unknown ids. The four
 * note-creation buttons all target NewNoteActivity and differ in the analytics label and, for
 * three of them, in the NOTE_TYPE extra.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.billing.BillingUtil;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.PreferenceUtil;

final class HomeClickListener implements View.OnClickListener
{
  /** The fragment in which this click listener is used. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the containing fragment. */
  HomeClickListener(HomeFragment frag)
  {
    this.fragment = frag;
  }

  @Override
  public final void onClick(View v)
  {
    boolean launchIntent = true;
    int id = v.getId();
    Intent intent = new Intent();
    switch (id) {
      case R.id.signed_in_user_area:
      {
        fragment.updateAccountInfo();
        // An alert shown in the account area is recorded as seen; level 0 means none was shown.
        if (fragment.pendingAlertLevel != 0) {
          fragment.activity.activeAccount.setLastAccountState(fragment.pendingAlertLevel);
        }
        fragment.tracker.trackEvent("ViewOptions", "HomeFragment",
                                "AccountViewOption", 0);
        // Returns rather than breaking, so the empty Intent is never started for the account area.
        fragment.accountPopupMenu.show();
        return;
      }
      case R.id.setup_user:
      {
        // Setup launches UserSetupActivity with no extras and no analytics event.
        intent.setClass(fragment.activity, UserSetupActivity.class);
        break;
      }
      case R.id.account_action_area:
      {
        fragment.tracker.trackEvent("ViewOptions", "HomeFragment",
                                "GoPremium", 0);
        // Stores callToActionTarget under the upgrade preference key before billing is launched.
        // The branch then returns, so no activity is started from the shared Intent.
        PreferenceUtil.setPreference(fragment.activity, 
                fragment.callToActionTarget, "action.tracker.upgrade_to_premium");
        BillingUtil.launchBilling(fragment.getActivity(), fragment.activity.activeAccount);
        return;
      }
      case R.id.btn_new_note:
      {
        launchIntent = true;
        intent.setClass(fragment.activity, NewNoteActivity.class);
        fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                "newNote", 0);
        break;
      }
      case R.id.btn_snapshot:
      {
        launchIntent = true;
        // The snapshot button adds NOTE_TYPE 1, while the plain new-note button adds none.
        intent.putExtra("NOTE_TYPE", 1);
        intent.setClass(fragment.activity, NewNoteActivity.class);
        fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                "snapshot", 0);
        break;
      }
      case R.id.btn_new_audio:
      {
        launchIntent = true;
        // The audio button adds NOTE_TYPE 2.
        intent.putExtra("NOTE_TYPE", 2);
        intent.setClass(fragment.activity, NewNoteActivity.class);
        fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                "voiceNote", 0);
        break;
      }
      case R.id.btn_new_attachment:
      {
        launchIntent = true;
        // When VIDEO_CAPTURE is available for the active account, the button sends NOTE_TYPE 6 and
        // logs videoNote; otherwise it sends NOTE_TYPE 7 and logs attachmentNote.
        if (FeatureAvailability.isFeatureAvailable(fragment.activity, 
                                FeatureType.VIDEO_CAPTURE, fragment.activity.activeAccount)) {
          intent.putExtra("NOTE_TYPE", 6);
          intent.setClass(fragment.activity, NewNoteActivity.class);
          fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                 "videoNote", 0);
        } else {
          intent.putExtra("NOTE_TYPE", 7);
          intent.setClass(fragment.activity, NewNoteActivity.class);
          fragment.tracker.trackEvent("ButtonClick", "HomeFragment", 
                                 "attachmentNote", 0);
        }
        break;
      }
      case R.id.home_list_settings: {
        // Passes the inverse of shouldShowAllItems to applySyncFlags: when that is true it passes
        // false, and when it is false it passes true.
        if (fragment.shouldShowAllItems()) {
          fragment.applySyncFlags(false);
        } else {
          fragment.applySyncFlags(true);
        }
        return;
      }
      case R.id.config_overflow: {
        // The anchor and the menu items are refreshed on every click before show, so the menu
        // reflects the current state.
        fragment.overflowMenu.setAnchorView(fragment.configOverflow);
        fragment.updateMenuItems();
        fragment.overflowMenu.show();
        return;
      }
      default:
      {
        // Unknown ids clear launchIntent so the bare Intent is never started.
        launchIntent = false;
      }
    }
    if (launchIntent) {
      fragment.startActivity2(intent);        
    }
  }
}
