/*
 * Keeps the featurette fragment's cart button in step with the cart. On each cart change it looks
 * up the featurette SKU and compares the result with the button's tag. Only a mismatch triggers
 * work, and that work is handed to the activity's UI thread through AddToCartButtonUpdater or
 * RemoveFromCartButtonUpdater. Cart resets are ignored.
 */
package com.evernote.market.featurette;

import android.app.Activity;

import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.market.cart.CartListener;
import com.evernote.market.cart.CartManager;

final class CartChangeListener
  implements CartListener
{
  final FeaturetteFragment fragment;

  CartChangeListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onCartChanged(Cart paramCart)
  {
    try
    {
      FeaturetteFragment.LOG.a((Object) "onCartChanged");
      CartItem localCartItem = CartManager.getInstance().findItemByCode(this.fragment.featuretteSku);
      // A null tag means the button has not been set up yet, so nothing is changed.
      Integer localInteger = (Integer)this.fragment.cartButton.getTag();
      // Tag 1 means the button offers "add", tag 2 means it offers "remove"
      if (localInteger != null)
      {
        if (localCartItem == null)
        {
          // For example, if the item is gone and the tag is 2, the button switches to add; if the
          // tag is already 1, nothing is posted.
          if (localInteger.intValue() == 2)
          {
            Activity localActivity = this.fragment.activity;
            // With no activity there is no UI thread to post to, so the update is dropped.
            if (localActivity != null)
              localActivity.runOnUiThread(new AddToCartButtonUpdater(this, localActivity));
          }
        }
        else if (localInteger.intValue() == 1)
        {
          Activity localActivity2 = this.fragment.activity;
          if (localActivity2 != null)
            localActivity2.runOnUiThread(new RemoveFromCartButtonUpdater(this, localActivity2));
        }
      }
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("onCartChanged", localException);
    }
  }

  @Override
  public final void onCartReset()
  {
  }
}
