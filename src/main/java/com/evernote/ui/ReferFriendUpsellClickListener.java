/*
 * Handles clicks on the offer screen: the invite_friends view starts ReferAFriendActivity, and
 * every clicked view then finishes the activity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;

/**
 * The invite button opens the invite screen; both buttons close the offer.
 */
final class ReferFriendUpsellClickListener implements View.OnClickListener {
    final ReferFriendUpsellActivity activity;

    ReferFriendUpsellClickListener(ReferFriendUpsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.invite_friends) {
            activity.startActivity(new Intent(activity, ReferAFriendActivity.class));
        }
        // finish runs after startActivity, so the invite screen is launched before this one
        // closes.
        activity.finish();
    }
}
