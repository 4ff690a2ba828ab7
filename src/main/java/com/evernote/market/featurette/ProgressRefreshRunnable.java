package com.evernote.market.featurette;

/**
 * Posted back to refresh the featurette view once progress is known. If the fragment is no longer
 * ready it does nothing.
 */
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
        FeaturetteFragment.updateProgressBar(this.owner.fragment);
        FeaturetteFragment.setProgress(this.owner.fragment, (int)(100.0F * this.owner.fragment.progress));
        FeaturetteFragment.loadFeaturetteUrl(this.owner.fragment, this.owner.fragment.featuretteUrl);
      }
    }
    catch (Exception localException)
    {
      // On failure the spinner is hidden so it doesn't stay on screen forever.
      this.owner.fragment.progressBar.setVisibility(8);
      FeaturetteFragment.log.b("", localException);
    }
  }
}
