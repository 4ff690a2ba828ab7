/*
 * Click handler that closes the feature-discovery panel through the fragment's activity, doing
 * nothing when that activity is unset or the fragment is not ready.
 */
package com.evernote.help;

import android.view.View;

final class FeatureDiscoveryClickListener implements View.OnClickListener
{
  final FeatureDiscoveryFragment fragment;

  FeatureDiscoveryClickListener(FeatureDiscoveryFragment fragment)
  {
    this.fragment = fragment;
  }


  @Override
  public final void onClick(View v)
  {
    if(fragment.activity != null && fragment.isFragmentReady())
    {
      fragment.activity.hideFeatureDiscovery();
    }
  }
}
