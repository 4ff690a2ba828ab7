/*
 * Forwards a click to the hosting activity's cart toggle. This happens only while the fragment is
 * ready and hosted by a FeaturetteActivity; with any other host the click does nothing.
 */
package com.evernote.market.featurette;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class FeaturetteActionClickListener
  implements View.OnClickListener
{
  final FeaturetteFragment fragment;

  FeaturetteActionClickListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.fragment.isFragmentReady())
    {
      FragmentActivity localActivity = this.fragment.getActivity();
      if ((localActivity instanceof FeaturetteActivity))
        ((FeaturetteActivity)localActivity).onCartRootClicked();
    }
  }
}
