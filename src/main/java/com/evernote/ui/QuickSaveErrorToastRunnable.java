/*
 * Posted task that shows a short note-creation error toast, with no readiness or notification
 * check.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class QuickSaveErrorToastRunnable implements Runnable {
  final QuickSaveFragment fragment;

  public final void run() {
    Toast.makeText(fragment.activity, R.string.create_error, Toast.LENGTH_SHORT).show();
  }

  QuickSaveErrorToastRunnable(QuickSaveFragment quicksavefragment) {
    fragment = quicksavefragment;
  }
}
