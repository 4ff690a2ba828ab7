/*
 * Posted task that warns with a short note-size-exceeded toast, skipped when the fragment is not
 * ready.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class QuickSaveOversizeToastRunnable implements Runnable {
  final QuickSaveFragment fragment;

  public final void run() {
    if (fragment.isFragmentReady())
      Toast.makeText(fragment.activity, R.string.note_size_exceeded, Toast.LENGTH_SHORT).show();
  }

  QuickSaveOversizeToastRunnable(QuickSaveFragment quicksavefragment) {
    fragment = quicksavefragment;
  }
}
