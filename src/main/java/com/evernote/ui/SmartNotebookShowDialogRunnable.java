/*
 * Shows dialog 5 on the activity held by the given SmartTagLoadTask; as a Runnable it can be
 * posted to the UI thread.
 */
package com.evernote.ui;

final class SmartNotebookShowDialogRunnable implements Runnable {

    final SmartTagLoadTask wrapper;

    SmartNotebookShowDialogRunnable(SmartTagLoadTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.activity.showDialog(5);
    }
}
