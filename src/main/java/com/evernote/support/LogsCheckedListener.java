/*
 * Unchecking the include-logs box opens dialog 603 to confirm or undo; checking it, including the
 * re-check from AttachLogsClickListener, shows nothing.
 */
package com.evernote.support;

import android.widget.CompoundButton;

final class LogsCheckedListener implements
        CompoundButton.OnCheckedChangeListener {
    final CustomerSupportActivity activity;

    LogsCheckedListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (!isChecked) {
            activity.betterShowDialog(603);
        }
    }
}
