/*
 * Simulates a tap on the fragment's action bar view and logs a page view when continueAfterSave is
 * false. One second later it shows dialog 12 through AutoSaveDelayTask.
 */
package com.evernote.ui;

import android.view.View;

final class AutoSaveClickTask implements Runnable {
    final NewNoteFragment fragment;
    final boolean continueAfterSave;

    AutoSaveClickTask(NewNoteFragment fragment, boolean continueAfterSave) {
        this.fragment = fragment;
        this.continueAfterSave = continueAfterSave;
    }

    @Override
    public final void run() {
        View doneOrSaved = fragment.getActionBarView();
        if (doneOrSaved != null) {
            doneOrSaved.performClick();
        }
        if (!this.continueAfterSave) {
            this.fragment.tracker.trackPageView(this.fragment.getName() + "/FDSaveNContinue");
        }
        // The 1000 ms post runs even when the action bar view was null and no click happened.
        fragment.uiHandler.postDelayed(new AutoSaveDelayTask(this), 1000L);
    }
}
