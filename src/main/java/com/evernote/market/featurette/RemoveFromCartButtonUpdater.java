/*
 * Runs on the UI thread after CartChangeListener finds the featurette item in the cart while the
 * button still offers add, and switches the button to an enabled remove button.
 */
package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.R;

final class RemoveFromCartButtonUpdater
  implements Runnable
{
  final CartChangeListener owner;
  final Activity activity;

  RemoveFromCartButtonUpdater(CartChangeListener paramCartChangeListener, Activity paramActivity)
  {
    this.owner = paramCartChangeListener;
    this.activity = paramActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      // Nothing is touched while the activity is finishing, so a closing screen's views are left
      // alone.
      if (!this.activity.isFinishing())
      {
        this.owner.fragment.cartButton.setText(R.string.remove_from_cart);
        this.owner.fragment.cartButton.setEnabled(true);
        this.owner.fragment.cartButton.setTag(Integer.valueOf(2));
      }
      return;
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
