/*
 * Shows a desktop upsell reminder that puts the account email into a link text and wires three
 * controls to one click listener. Leaving with back counts as a dismissal: dismissReminder clears
 * the pending flag, increases the dismiss count, records the time and finishes.
 */
package com.evernote.ui.upsell;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import com.evernote.ui.EvernoteActivity;

import java.util.Date;

/**
 * Reminder for Desktop upsell
 *
 */
public class UpsellReminderActivity extends EvernoteActivity {

    /**
     * A single ReminderClickListener instance is attached to the not-interested text and to both
     * buttons.
     */
    private View.OnClickListener clickListener = new ReminderClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop_upsell_reminder);

        // The string resource is a format pattern, and the account email is its argument.
        String emailAddr = String.format(getString(R.string.upsell_reminder_link_email), mAccountInfo.getEmail());
        ((TextView) findViewById(R.id.email_area)).setText(emailAddr);

        TextView notInterested = (TextView) findViewById(R.id.not_interested);
        // ORing keeps the existing paint flags and adds underlining, so the plain TextView is
        // drawn like a link.
        notInterested.setPaintFlags(notInterested.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        notInterested.setOnClickListener(clickListener);
        Button doThisLater = (Button) findViewById(R.id.do_this_later);
        Button installNow = (Button) findViewById(R.id.install_now);
        doThisLater.setOnClickListener(clickListener);
        installNow.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackPageView("/desktopPromotionReminder");
    }

    /**
     * Update dismiss count and timestamp and close the activity
     */
    final void dismissReminder() {
        mAccountInfo.setUpsellReminderPending(false);
        // The count goes up by one for each dismissal, and the time is stored in epoch
        // milliseconds.
        mAccountInfo.setUpsellDismissCount(mAccountInfo.getUpsellDismissCount() + 1);
        mAccountInfo.setUpsellDismissTime((new Date().getTime()));
        finish();
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.getInstance().trackEvent("ButtonClick", "UpsellReminderActivity", "BackPressed", 0);
        dismissReminder();
        super.onBackPressed();
    }
}
