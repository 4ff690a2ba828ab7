/*
 * Turns a failed featurette fetch into an error dialog on the UI thread, choosing the text by
 * exception type; it does nothing once the fragment is no longer ready.
 */
package com.evernote.market.featurette;

import android.view.View;
import com.evernote.R;
import com.evernote.edam.error.EdamNotFoundException;

final class ShowFetchErrorRunnable
  implements Runnable
{
  final FeaturetteUrlCallback owner;
  final Exception error;

  ShowFetchErrorRunnable(FeaturetteUrlCallback paramFeaturetteUrlCallback, Exception paramException)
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
        // A not-found error gives a FEATURETTE_NOT_FOUND dialog whose text is the not-found string
        // filled in with featuretteName.
        if ((this.error instanceof EdamNotFoundException))
        {
          this.owner.fragment.showErrorDialog(FeaturetteErrorCode.FEATURETTE_NOT_FOUND, this.owner.fragment.appContext.getString(R.string.featurette_not_found, new Object[] { this.owner.fragment.featuretteName }), true);
          return;
        }
        // Every other exception gets the generic market communication error, not the exception's
        // own message.
        this.owner.fragment.showErrorDialog(FeaturetteErrorCode.OPERATION_FAILED, this.owner.fragment.appContext.getString(R.string.market_comm_err), true);
        return;
      }
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
