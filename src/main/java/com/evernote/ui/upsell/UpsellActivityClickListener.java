/*
 * Click handler for the landscape shell's download button. It hands the tap to the fragment's
 * onScrollEnd, which on the Skitch and OfficeSuite screens launches the install.
 */
package com.evernote.ui.upsell;

import android.view.View;

final class UpsellActivityClickListener
  implements View.OnClickListener
{
  final UpsellActivity activity;
  final AbstractUpsellFragment fragment;

  UpsellActivityClickListener(UpsellActivity paramUpsellActivity, AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    this.activity = paramUpsellActivity;
    this.fragment = paramAbstractUpsellFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.onScrollEnd();
  }
}
