package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} receiving events that refresh the
 * home fragment.
 */
final class RefreshHomeReceiver extends BroadcastReceiver
{
  /** A reference to the enclosing fragment. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the containing fragment. */
  RefreshHomeReceiver(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!fragment.isFragmentReady()) {
      return;
    }

    // Only the refresh action reruns onFragmentReady. Null intents and other actions are ignored.
    if (intent != null &&
            "com.evernote.action.REFRESH_HOMEFRAGMENT".equals(intent.getAction())) {
      fragment.onFragmentReady();
    }
  }
}
