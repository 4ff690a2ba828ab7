/*
 * Starts the fragment's image loading on the first global layout pass.
 */
package com.evernote.ui.upsell;

import android.view.ViewTreeObserver;

final class UpsellLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final AbstractUpsellFragment fragment;

  UpsellLayoutListener(AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    this.fragment = paramAbstractUpsellFragment;
  }

  @Override
  public final void onGlobalLayout()
  {
    // scrollDone is the guard: it is set after loadImages, so later layout passes do nothing while
    // it stays set.
    if (!this.fragment.scrollDone)
    {
      this.fragment.loadImages();
      this.fragment.scrollDone = true;
    }
  }
}
