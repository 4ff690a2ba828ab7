/*
 * Fills the product grid on the UI thread from a market view the callback received. A ready
 * fragment stores the view, builds a ProductsAdapter over its items and hides the progress bar. A
 * fragment that is no longer ready releases the view instead.
 */
package com.evernote.market.product;

import android.view.View;
import com.evernote.carousel.CatalogItem;
import com.evernote.carousel.MarketView;

import java.util.List;

final class ShowProductsRunnable
  implements Runnable
{
  final ProductsMarketViewCallback owner;
  final MarketView marketView;

  ShowProductsRunnable(ProductsMarketViewCallback paramProductsMarketViewCallback, MarketView paramMarketView)
  {
    this.owner = paramProductsMarketViewCallback;
    this.marketView = paramMarketView;
  }

  @Override
  public final void run()
  {
    if (this.owner.fragment.isFragmentReady())
    {
      try
      {
        ProductsFragment.LOG.a((Object) "GET_MARKET_VIEW result");
        // Storing the view before the adapter is built marks it for release in onDestroyView, even
        // if a later step throws.
        this.owner.fragment.productsResponse = this.marketView;
        List<CatalogItem> localList = this.owner.fragment.productsResponse.getItems();
        this.owner.fragment.adapter = new ProductsAdapter(this.owner.fragment, localList);
        this.owner.fragment.gridView.setAdapter(this.owner.fragment.adapter);
        // 100 hides the progress bar now that the grid has data.
        this.owner.fragment.setProgress(100);
      }
      catch (Exception localException)
      {
        // On failure the bar is hidden, so it does not stay at 50 behind the error dialog.
        this.owner.fragment.progressBar.setVisibility(View.GONE);
        this.owner.fragment.showDialog(ProductErrorCode.OPERATION_FAILED, localException.getMessage());
        ProductsFragment.LOG.b("GET_MARKET_VIEW result", localException);
      }
    }
    else
    {
      try
      {
        this.owner.fragment.shopWindow.releaseMarketView();
      }
      catch (Exception localException)
      {
        ProductsFragment.LOG.b("", localException);
      }
    }
  }
}
