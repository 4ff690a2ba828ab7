/*
 * Final step of a note pick, run from the picker's handler. If the picker is ready, it sets
 * RESULT_OK with the prepared Intent on the host activity and finishes it, which delivers the
 * result to the caller.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;

final class PickerFinishRunnable
implements Runnable {

  PickerFinishRunnable(final PickerResultRunnable p, final Intent i) {
    this.resultHolder = p;
    this.resultIntent = i;
  }

  final PickerResultRunnable resultHolder;

  final Intent resultIntent;

  @Override
  public final void run() {
    if (this.resultHolder.picker.isFragmentReady()) {
      this.resultHolder.picker.activity.setResult(Activity.RESULT_OK, this.resultIntent);
      this.resultHolder.picker.activity.finish();
    }
  }
}
