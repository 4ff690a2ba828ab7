/*
 * Handles the GET_MARKET_VIEW task for the featurette fragment. The first result element is stored
 * as the fragment's market view, and an error is only passed to LOG.b with the task name.
 */
package com.evernote.market.featurette;

import com.evernote.carousel.MarketView;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.market.task.TaskCallback;

final class FeaturetteMarketViewCallback
  implements TaskCallback
{
  final FeaturetteFragment fragment;

  FeaturetteMarketViewCallback(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onError(Exception paramException)
  {
    FeaturetteFragment.LOG.b("GET_MARKET_VIEW", paramException);
  }

  @Override
  public final void onResult(Object[] paramArrayOfObject)
  {
    FeaturetteFragment.LOG.a((Object) "GET_MARKET_VIEW result");
    // The view is stored before the readiness check, so the field is set even when the view is
    // released right after.
    this.fragment.marketView = ((MarketView)paramArrayOfObject[0]);
    // The fragment is gone, so the market view is no longer needed
    if (!this.fragment.isFragmentReady())
    {
      try
      {
        ShopWindowManager.getInstance().releaseMarketView();
      }
      catch (Exception localException)
      {
        FeaturetteFragment.LOG.b("", localException);
      }
    }
  }
}
