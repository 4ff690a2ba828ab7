/*
 * One listener shared by the reminder's three buttons, told apart by view id; clicks from any
 * other id do nothing.
 */
package com.evernote.ui.upsell;

import android.content.Intent;
import android.view.View;

import com.evernote.R;

/**
 * Buttons of the desktop upsell reminder: "not interested" dismisses the reminder for good, "do
 * this later" only closes it, "install now" opens the desktop upsell screen.
 */
final class ReminderClickListener implements View.OnClickListener {
    final UpsellReminderActivity activity;

    ReminderClickListener(UpsellReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.not_interested) {
            activity.dismissReminder();
        } else if (id == R.id.do_this_later) {
            activity.finish();
        } else if (id == R.id.install_now) {
            // The explicit class sends the intent to UpsellActivity with the action string set on
            // it; the reminder then finishes, so going back does not return to it.
            activity.startActivity(new Intent("com.evernote.upsell.desktop").setClass(activity, UpsellActivity.class));
            activity.finish();
        }
    }
}
