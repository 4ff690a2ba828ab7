/*
 * Positions the fragment's download button as the scroll offset changes, using the fragment's
 * button anchor as its resting spot. The button is made visible on the first offset received.
 */
package com.evernote.ui.upsell;

import android.view.View;
import com.evernote.ui.bubblefield.ScrollListener;

final class UpsellScrollListener
  implements ScrollListener
{
  final AbstractUpsellFragment fragment;

  UpsellScrollListener(AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    this.fragment = paramAbstractUpsellFragment;
  }

  // The download button follows the offset once it passes the anchor's top, otherwise it rests at the anchor.
  @Override
  public final void onOffsetChanged(int paramInt)
  {
    // Checking first avoids setting the visibility again on every later offset.
    if (this.fragment.downloadButton.getVisibility() != View.VISIBLE)
      this.fragment.downloadButton.setVisibility(View.VISIBLE);
    // The anchor's top and left are read on each call, so the button follows the anchor's current
    // layout.
    int i = this.fragment.buttonAnchor.getTop();
    int j = this.fragment.buttonAnchor.getLeft();
    // Example: with an anchor top of 300, offset 450 lays the button out at y 450, while offset
    // 120 puts it back at 300, a step skipped when it already sits there. Width and height are
    // kept, so only the position changes.
    if (paramInt >= i)
      this.fragment.downloadButton.layout(j, paramInt, j + this.fragment.downloadButton.getWidth(), paramInt + this.fragment.downloadButton.getHeight());
    else if (this.fragment.downloadButton.getTop() != i)
      this.fragment.downloadButton.layout(j, i, j + this.fragment.downloadButton.getWidth(), i + this.fragment.downloadButton.getHeight());
  }
}
