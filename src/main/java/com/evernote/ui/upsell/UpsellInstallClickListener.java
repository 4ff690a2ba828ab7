/*
 * Click handler that runs the fragment's onScrollEnd, the same step the landscape download button
 * triggers through UpsellActivityClickListener.
 */
package com.evernote.ui.upsell;

import android.view.View;

final class UpsellInstallClickListener
  implements View.OnClickListener
{
  final AbstractUpsellFragment fragment;

  UpsellInstallClickListener(AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    this.fragment = paramAbstractUpsellFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.onScrollEnd();
  }
}
