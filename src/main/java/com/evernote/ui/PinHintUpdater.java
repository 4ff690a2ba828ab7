/*
 * Posted task that resets the header to the password prompt, skipping it while the activity is
 * paused.
 */
package com.evernote.ui;

import com.evernote.R;

final class PinHintUpdater implements Runnable {

  final PinLockActivity activity;

  PinHintUpdater(PinLockActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    if (!activity.paused)
      activity.headerText.setText(R.string.pinlock_password);
  }
}
