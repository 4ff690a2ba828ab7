/*
 * Click handler that closes the full-screen feature activity by finishing it, without setting a
 * result here.
 */
package com.evernote.help;

import android.view.View;

final class FullScreenCloseListener
  implements View.OnClickListener
{
  final FullScreenFeatureActivity fullScreenActivity;

  FullScreenCloseListener(FullScreenFeatureActivity paramFullScreenFeatureActivity)
  {
    this.fullScreenActivity = paramFullScreenFeatureActivity;
  }

  public final void onClick(View paramView)
  {
    this.fullScreenActivity.finish();
  }
}
