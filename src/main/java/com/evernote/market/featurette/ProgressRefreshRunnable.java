/*
 * Moves the featurette load to its next stage on a ready fragment: it sets progress to 0.4, shows
 * it as 40 percent and starts loading the featurette URL.
 */
package com.evernote.market.featurette;

import android.view.View;

final class ProgressRefreshRunnable
  implements Runnable
{
  final FeaturetteUrlCallback owner;

  ProgressRefreshRunnable(FeaturetteUrlCallback paramFeaturetteUrlCallback)
  {
    this.owner = paramFeaturetteUrlCallback;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.owner.fragment.isFragmentReady())
      {
        this.owner.fragment.progress = 0.4f;
        this.owner.fragment.setProgress((int)(100.0F * this.owner.fragment.progress));
        this.owner.fragment.loadFeaturetteUrl(this.owner.fragment.featuretteUrl);
      }
    }
    catch (Exception localException)
    {
      // On any failure the progress bar is hidden, so it does not stay stuck at a partial value.
      this.owner.fragment.progressBar.setVisibility(View.GONE);
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
