/*
 * Reports a failed featurette operation on the UI thread. If the fragment is still ready, it hides
 * the progress bar and shows an OPERATION_FAILED dialog whose text is the exception's own message.
 */
package com.evernote.market.featurette;

import android.view.View;

final class ShowErrorDialogRunnable
  implements Runnable
{
  final FeaturetteUrlCallback owner;
  final Exception error;

  ShowErrorDialogRunnable(FeaturetteUrlCallback paramFeaturetteUrlCallback, Exception paramException)
  {
    this.owner = paramFeaturetteUrlCallback;
    this.error = paramException;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.owner.fragment.isFragmentReady())
      {
        this.owner.fragment.progressBar.setVisibility(View.GONE);
        // The message may be null when the exception carries none.
        this.owner.fragment.showErrorDialog(FeaturetteErrorCode.OPERATION_FAILED, this.error.getMessage(), true);
      }
      return;
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
