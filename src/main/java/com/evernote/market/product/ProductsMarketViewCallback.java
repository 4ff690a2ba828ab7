/*
 * Receives the GET_MARKET_VIEW result or error for ProductsFragment and moves any UI work to the
 * activity's UI thread through runnables. When the fragment is not ready, or has no activity, a
 * received market view is released at once and not kept.
 */
package com.evernote.market.product;

import android.app.Activity;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.carousel.MarketView;
import com.evernote.market.task.TaskCallback;

final class ProductsMarketViewCallback
  implements TaskCallback
{
  final ProductsFragment fragment;

  ProductsMarketViewCallback(ProductsFragment paramProductsFragment)
  {
    this.fragment = paramProductsFragment;
  }

  @Override
  public final void onError(Exception paramException)
  {
    try
    {
      ProductsFragment.LOG.b("GET_MARKET_VIEW failure", paramException);
      // Errors are reported only while the fragment is ready and has an activity; otherwise they
      // go no further than LOG.b.
      if (this.fragment.isFragmentReady())
      {
        Activity localActivity = this.fragment.activity;
        if (localActivity != null)
          localActivity.runOnUiThread(new ProductsCommErrorRunnable(this));
      }
    }
    catch (Exception localException)
    {
      // If reporting fails, a long operation-failed toast on the app context is the fallback,
      // since it needs no activity.
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      ProductsFragment.LOG.b("GET_MARKET_VIEW", localException);
    }
  }

  @Override
  public final void onResult(Object[] paramArrayOfObject)
  {
    try
    {
      MarketView localMarketView = (MarketView)paramArrayOfObject[0];
      // dataLoaded is set before the readiness check, so it is true even when the view is
      // released.
      this.fragment.dataLoaded = true;
      if (this.fragment.isFragmentReady())
      {
        Activity localActivity = this.fragment.activity;
        if (localActivity != null)
          localActivity.runOnUiThread(new ShowProductsRunnable(this, localMarketView));
        else
          this.fragment.shopWindow.releaseMarketView();
      }
      else
      {
        this.fragment.shopWindow.releaseMarketView();
      }
    }
    catch (Exception localException)
    {
      // A failure here, such as a first element that is not a MarketView, is shown as a dialog
      // carrying the exception's message.
      ProductsFragment.LOG.b("GET_MARKET_VIEW result", localException);
      if (this.fragment.isFragmentReady())
      {
        Activity localActivity = this.fragment.activity;
        if (localActivity != null)
          localActivity.runOnUiThread(new ShowProductsErrorRunnable(this, localException));
      }
    }
  }
}
