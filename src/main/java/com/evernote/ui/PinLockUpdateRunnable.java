/*
 * Runnable that calls disablePinLock on the pin lock activity it holds each time it runs.
 */
package com.evernote.ui;

final class PinLockUpdateRunnable implements Runnable {
    final PinLockActivity activity;

    PinLockUpdateRunnable(PinLockActivity pinLockActivity) {
        this.activity = pinLockActivity;
    }

    @Override
    public final void run() {
        this.activity.disablePinLock();
    }
}
