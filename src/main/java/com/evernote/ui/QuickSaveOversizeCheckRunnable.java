/*
 * Posted task that shows a short note-size-exceeded toast, but only while the fragment reports
 * itself ready.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class QuickSaveOversizeCheckRunnable implements Runnable {
  final QuickSaveFragment fragment;

  public final void run() {
    if (fragment.isFragmentReady())
      Toast.makeText(fragment.activity, R.string.note_size_exceeded, Toast.LENGTH_SHORT).show();
  }

  QuickSaveOversizeCheckRunnable(QuickSaveFragment quicksavefragment) {
    fragment = quicksavefragment;
  }
}
