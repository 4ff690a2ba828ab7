/*
 * Shows the generic market communication error on the UI thread after the products market-view
 * task fails, first hiding the progress bar; it does nothing once the fragment is no longer ready.
 */
package com.evernote.market.product;

import android.view.View;
import com.evernote.R;

final class ProductsCommErrorRunnable
  implements Runnable
{
  final ProductsMarketViewCallback owner;

  ProductsCommErrorRunnable(ProductsMarketViewCallback paramProductsMarketViewCallback)
  {
    this.owner = paramProductsMarketViewCallback;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.owner.fragment.isFragmentReady())
      {
        this.owner.fragment.progressBar.setVisibility(View.GONE);
        this.owner.fragment.showDialog(ProductErrorCode.OPERATION_FAILED, this.owner.fragment.context.getString(R.string.market_comm_err));
      }
      return;
    }
    catch (Exception localException)
    {
      ProductsFragment.LOG.b("", localException);
    }
  }
}
