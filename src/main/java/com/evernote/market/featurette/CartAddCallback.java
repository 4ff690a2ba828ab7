/*
 * Receives the outcome of adding the featurette item to the cart. Either outcome posts a toast
 * runnable to the fragment's handler, so the toast is built on the handler's thread and not on the
 * caller's.
 */
package com.evernote.market.featurette;

import com.evernote.commerce.Cart;
import com.evernote.market.cart.CartCallback;

final class CartAddCallback
  implements CartCallback
{
  final FeaturetteFragment fragment;

  CartAddCallback(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onError(Exception paramException)
  {
    this.fragment.handler.post(new CartErrorToast(this));
  }

  @Override
  public final void onSuccess(Cart paramCart)
  {
    this.fragment.handler.post(new ItemAddedToastRunnable(this));
  }
}
