package com.evernote.ui;

/**
 * Shows activity dialog 5 when posted.
 */
final class SmartNotebookShowDialogRunnable implements Runnable {

    final SmartNotebookSettingsActivity$11 wrapper;

    SmartNotebookShowDialogRunnable(SmartNotebookSettingsActivity$11 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.activity.showDialog(5);
    }
}
