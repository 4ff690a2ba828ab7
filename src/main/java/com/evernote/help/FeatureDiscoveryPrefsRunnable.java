/*
 * Posted refresh that re-reads item timestamps only if, when it runs, the fragment is ready, its
 * adapter exists and an account is active.
 */
package com.evernote.help;

import com.evernote.client.AccountManager2;

final class FeatureDiscoveryPrefsRunnable implements Runnable
{
  final FeatureDiscoveryPrefsListener listener;

  FeatureDiscoveryPrefsRunnable(FeatureDiscoveryPrefsListener listener)
  {
    this.listener = listener;
  }


  @Override
  public final void run()
  {
    if(listener.fragment.isFragmentReady() && listener.fragment.adapter != null
        && AccountManager2.getInstance().hasActiveAccount())
    {
      listener.fragment.adapter.refreshIfChanged();
    }
  }
}
