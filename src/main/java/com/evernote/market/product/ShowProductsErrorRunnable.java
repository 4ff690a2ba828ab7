/*
 * Shows an OPERATION_FAILED dialog on the UI thread after handling the market-view result has
 * thrown, carrying the exception's message; it does nothing once the fragment is no longer ready.
 */
package com.evernote.market.product;

import android.view.View;

final class ShowProductsErrorRunnable
  implements Runnable
{
  final ProductsMarketViewCallback owner;
  final Exception exception;

  ShowProductsErrorRunnable(ProductsMarketViewCallback paramProductsMarketViewCallback, Exception paramException)
  {
    this.owner = paramProductsMarketViewCallback;
    this.exception = paramException;
  }

  @Override
  public final void run()
  {
    if (this.owner.fragment.isFragmentReady())
    {
      this.owner.fragment.progressBar.setVisibility(View.GONE);
      // A null or empty message falls back to the stock operation-failed text in showDialog.
      this.owner.fragment.showDialog(ProductErrorCode.OPERATION_FAILED, this.exception.getMessage());
    }
  }
}
