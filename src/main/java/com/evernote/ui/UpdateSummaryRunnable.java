/*
 * Shows the outcome of the update check on the check-updates preference, as the new_update or
 * no_updates string, and enables the preference, unless the activity was destroyed first.
 */
package com.evernote.ui;

import com.evernote.R;

final class UpdateSummaryRunnable implements Runnable {
    
    private final UpdateCheckRunnable parent;
    private final boolean updateAvailable;
    UpdateSummaryRunnable(UpdateCheckRunnable parent, boolean updateAvailable) { this.parent = parent; this.updateAvailable = updateAvailable; }
    
    public final void run() {
        // The check may finish after the activity is gone; in that case its preferences are left
        // untouched.
        if (parent.activity.destroyed) { return; }
        if (updateAvailable) {
            parent.activity.checkUpdatesPref.setSummary(R.string.new_update);
            parent.activity.checkUpdatesPref.setEnabled(true);
            return;
        }
        
        parent.activity.checkUpdatesPref.setSummary(R.string.no_updates);
        parent.activity.checkUpdatesPref.setEnabled(true);
    }
    
}
