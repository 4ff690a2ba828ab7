/*
 * Reports the share-settings fragment as finished by passing it to the host activity's
 * startFragment with an ACTION_FRAGMENT_FINISHED intent, with no readiness check.
 */
package com.evernote.ui;

import android.content.Intent;

final class ShareFinishedRunnable
implements Runnable {

  ShareFinishedRunnable(final NoteShareSettingsFragment f) {
    this.fragment = f;
  }

  final NoteShareSettingsFragment fragment;

  @Override
  public final void run() {
    this.fragment.activity.startFragment(this.fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
  }
}
