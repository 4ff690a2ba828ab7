/*
 * Click handler that hands off to the full-screen feature activity's returnToEvernote and keeps no
 * state of its own.
 */
package com.evernote.help;

import android.view.View;

final class FullScreenActionListener
  implements View.OnClickListener
{
  final FullScreenFeatureActivity fullScreenActivity;

  FullScreenActionListener(FullScreenFeatureActivity paramFullScreenFeatureActivity)
  {
    this.fullScreenActivity = paramFullScreenFeatureActivity;
  }

  public final void onClick(View paramView)
  {
    this.fullScreenActivity.returnToEvernote();
  }
}
