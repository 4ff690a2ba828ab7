/*
 * Completion callback for RELEASE_MARKET_VIEW, started from ProductsFragment.onDestroyView.
 * Success needs no further step, so onResult is empty, and a failure goes to LOG.b with the task
 * name.
 */
package com.evernote.market.product;

import com.evernote.market.task.TaskCallback;

final class ProductsReleaseCallback
  implements TaskCallback
{
  final ProductsFragment fragment;

  ProductsReleaseCallback(ProductsFragment paramProductsFragment)
  {
    this.fragment = paramProductsFragment;
  }

  @Override
  public final void onError(Exception paramException)
  {
    ProductsFragment.LOG.b("RELEASE_MARKET_VIEW", paramException);
  }

  @Override
  public final void onResult(Object[] paramArrayOfObject)
  {
  }
}
