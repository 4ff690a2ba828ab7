/*
 * Clears the summary text of the check-updates preference by setting it to null and leaves the
 * preference otherwise unchanged.
 */
package com.evernote.ui;

final class ClearSummaryRunnable implements Runnable {

    private final EvernotePreferenceActivity activity;
    ClearSummaryRunnable(EvernotePreferenceActivity activity) { this.activity = activity; }

    @Override
    public final void run() { activity.checkUpdatesPref.setSummary(null); }
    
}
