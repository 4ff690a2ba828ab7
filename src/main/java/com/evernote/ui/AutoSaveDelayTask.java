/*
 * Second step of AutoSaveClickTask: after that task's one-second delay, it shows dialog 12 on the
 * same fragment.
 */
package com.evernote.ui;

final class AutoSaveDelayTask implements Runnable {
    final AutoSaveClickTask parent;

    AutoSaveDelayTask(AutoSaveClickTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.fragment.showDialogSafely(12);
    }
}
