/*
 * Runnable that shows a long toast with the no-location text, using the parent listener's activity
 * as the context; only that field of the parent is read.
 */
package com.evernote.ui.maps;

import android.widget.Toast;

import com.evernote.R;

final class PinDropNoLocationToastRunnable implements Runnable {
  final PinDropClickListener parent;

  PinDropNoLocationToastRunnable(PinDropClickListener parent) {
    this.parent = parent;
  }

  public final void run() {
    // Posted through the activity's handler after enabling location fails.
    Toast.makeText(this.parent.activity, R.string.no_mylocation, Toast.LENGTH_LONG).show();
  }
}
