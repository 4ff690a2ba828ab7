/*
 * Download-button handler that records a page view and asks MarketUtils to install the widget app.
 * Unlike the configuration screen's handler, it leaves this screen open.
 */
package com.evernote.help;

import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class WidgetGetDownloadListener
  implements View.OnClickListener
{
  final FeatureDiscoveryWidgetGet widgetGet;

  WidgetGetDownloadListener(FeatureDiscoveryWidgetGet paramFeatureDiscoveryWidgetGet)
  {
    this.widgetGet = paramFeatureDiscoveryWidgetGet;
  }

  public final void onClick(View paramView)
  {
    AnalyticsTracker.getInstance().trackPageView("FDWidgetGet/download");
    MarketUtils.installApp(this.widgetGet, MarketApp.EVERNOTE_WIDGET);
  }
}
