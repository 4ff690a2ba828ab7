/*
 * Runnable whose run requests a new layout pass on the owner's rootLayout, so whoever schedules it
 * decides when that happens.
 */
package com.evernote.ui.actionbar;

final class ActionBarLayoutRunnable implements Runnable {

    final ActionBarBase owner;

    ActionBarLayoutRunnable(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.rootLayout.requestLayout();
    }
}
