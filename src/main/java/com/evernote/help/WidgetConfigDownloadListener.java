package com.evernote.help;

import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.google.android.apps.analytics.dispatch.a_2;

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
    a_2.a().b("FDWidgetConfig/download");
    MarketUtils.installApp(this.widgetConfig, MarketApp.EVERNOTE_WIDGET);
    this.widgetConfig.finish();
  }
}
