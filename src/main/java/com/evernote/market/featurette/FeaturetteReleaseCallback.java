/*
 * Completion callback for the RELEASE_MARKET_VIEW task. A successful release needs no follow-up,
 * so onResult is empty, and a failure goes to LOG.b with the task name.
 */
package com.evernote.market.featurette;

import com.evernote.market.task.TaskCallback;

final class FeaturetteReleaseCallback
  implements TaskCallback
{
  final FeaturetteFragment fragment;

  FeaturetteReleaseCallback(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onError(Exception paramException)
  {
    FeaturetteFragment.LOG.b("RELEASE_MARKET_VIEW", paramException);
  }

  @Override
  public final void onResult(Object[] paramArrayOfObject)
  {
  }
}
