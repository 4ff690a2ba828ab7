/*
 * Download-button handler. It records a page view, asks MarketUtils to install the widget app and
 * then finishes the configuration screen.
 */
package com.evernote.help;

import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class WidgetConfigDownloadListener
  implements View.OnClickListener
{
  final FeatureDiscoveryWidgetConfig widgetConfig;

  WidgetConfigDownloadListener(FeatureDiscoveryWidgetConfig paramFeatureDiscoveryWidgetConfig)
  {
    this.widgetConfig = paramFeatureDiscoveryWidgetConfig;
  }

  public final void onClick(View paramView)
  {
    AnalyticsTracker.getInstance().trackPageView("FDWidgetConfig/download");
    MarketUtils.installApp(this.widgetConfig, MarketApp.EVERNOTE_WIDGET);
    // This screen closes right after the install request, whereas WidgetGetDownloadListener leaves
    // its screen open.
    this.widgetConfig.finish();
  }
}
