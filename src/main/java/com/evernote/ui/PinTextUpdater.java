/*
 * Posted task that shows the activity's current header string resource in the header.
 */
package com.evernote.ui;

final class PinTextUpdater implements Runnable {
  final PinLockActivity activity;

  PinTextUpdater(PinLockActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    activity.headerText.setText(activity.headerTextResId);
  }
}
