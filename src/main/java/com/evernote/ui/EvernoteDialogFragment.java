/*
 * Base dialog fragment that keeps a typed reference to its host activity, refreshed in onCreate
 * and again in onActivityCreated. state follows the lifecycle: 0 when stopped, 1 when started or
 * paused, 2 when resumed. isReady is true only while the fragment is attached, is not being
 * removed, has not been destroyed and holds its host.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evernote.logging.LoggerFactory;

public abstract class EvernoteDialogFragment extends DialogFragment {
  private static final org.a.a.m log = LoggerFactory.getLogger(EvernoteFragment.class.getSimpleName());
  public EvernoteFragmentActivity activity = null;
  protected int state = 0;
  protected int previousState = 0;
  protected Intent intent = null;
  protected com.google.android.apps.analytics.dispatch.AnalyticsTracker tracker;
  public boolean dismissed = false;

  @Override
  public final void onStart() {
    super.onStart();
    state = 1;
  }

  @Override
  public final void onResume() {
    super.onResume();
    state = 2;
  }

  @Override
  public final void onPause() {
    super.onPause();
    state = 1;
  }

  @Override
  public final void onStop() {
    super.onStop();
    state = 0;
  }

  @Override
  public void onDestroy() {
    // Set before destruction so isReady reports false. onActivityCreated clears it again.
    this.dismissed = true;
    super.onDestroy();
  }

  public final boolean isReady() {
    return !isRemoving() && getActivity() != null && !dismissed && activity != null;
  }

  protected final void finishActivity() {
    activity.finish();
  }

  public final void setLoadingState() {
    // The host shows dialog id 1 after a delay.
    activity.showDialogDelayed(1);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = (EvernoteFragmentActivity) getActivity();
    tracker = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (EvernoteFragmentActivity) getActivity();
    dismissed = false;
  }
}
