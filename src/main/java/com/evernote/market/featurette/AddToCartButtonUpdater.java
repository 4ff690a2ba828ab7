/*
 * Runs on the UI thread after CartChangeListener finds the featurette item gone from the cart
 * while the button still offers remove, and turns the button back into an enabled add button.
 */
package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.R;

final class AddToCartButtonUpdater
  implements Runnable
{
  final CartChangeListener owner;
  final Activity activity;

  AddToCartButtonUpdater(CartChangeListener paramCartChangeListener, Activity paramActivity)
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
        this.owner.fragment.cartButton.setText(R.string.add_to_cart);
        this.owner.fragment.cartButton.setEnabled(true);
        // Tag 1 lets the next cart change see that the button already offers add, so no second
        // update is posted.
        this.owner.fragment.cartButton.setTag(Integer.valueOf(1));
      }
      return;
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
