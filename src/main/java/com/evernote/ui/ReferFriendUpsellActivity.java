/*
 * Shows an upsell screen for inviting friends, with invite and cancel buttons wired to one
 * listener. The listener is built in the constructor, so it already exists when onCreate sets it
 * on both buttons, and that single listener receives clicks from either button.
 */
package com.evernote.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evernote.R;

public class ReferFriendUpsellActivity extends EvernoteActivity
{
    private View.OnClickListener clickListener;

    public ReferFriendUpsellActivity()
    {
        ReferFriendUpsellClickListener listener = new ReferFriendUpsellClickListener(this);
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle localbundle)
    {
        super.onCreate(localbundle);
        setContentView(R.layout.refer_a_friend_upsell);
        Button inviteButton = (Button)findViewById(R.id.invite_friends);
        Button cancelButton = (Button)findViewById(R.id.cancel);
        inviteButton.setOnClickListener(this.clickListener);
        cancelButton.setOnClickListener(this.clickListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Records the page view on every resume, not only on first display.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("/referFriendUpsell");
    }
}
