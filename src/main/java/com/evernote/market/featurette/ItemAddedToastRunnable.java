/*
 * Shows a short item-added toast after CartAddCallback reports success. The toast is skipped once
 * the fragment is no longer ready, so none is built for a screen that is gone.
 */
package com.evernote.market.featurette;

import android.widget.Toast;

import com.evernote.R;

final class ItemAddedToastRunnable
  implements Runnable
{
  final CartAddCallback owner;

  ItemAddedToastRunnable(CartAddCallback paramCartAddCallback)
  {
    this.owner = paramCartAddCallback;
  }

  @Override
  public final void run()
  {
    if (this.owner.fragment.isFragmentReady())
      Toast.makeText(this.owner.fragment.activity, R.string.item_added, Toast.LENGTH_SHORT).show();
  }
}
