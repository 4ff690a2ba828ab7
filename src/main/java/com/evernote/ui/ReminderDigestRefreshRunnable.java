/*
 * Handler task that calls updateDigestCheckbox on the activity after the reminder digest
 * preference changes.
 */
package com.evernote.ui;

final class ReminderDigestRefreshRunnable implements Runnable {
    
    private final ReminderDigestPrefListener owner;
    ReminderDigestRefreshRunnable(ReminderDigestPrefListener owner) { this.owner = owner; }
    
    @Override
    public final void run() {
        owner.activity.updateDigestCheckbox();
    }
    
}
