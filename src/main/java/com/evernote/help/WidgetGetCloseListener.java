/*
 * Close-button handler that finishes the widget download discovery screen.
 */
package com.evernote.help;

import android.view.View;

final class WidgetGetCloseListener
  implements View.OnClickListener
{
  final FeatureDiscoveryWidgetGet widgetGet;

  WidgetGetCloseListener(FeatureDiscoveryWidgetGet paramFeatureDiscoveryWidgetGet)
  {
    this.widgetGet = paramFeatureDiscoveryWidgetGet;
  }

  public final void onClick(View paramView)
  {
    this.widgetGet.finish();
  }
}
