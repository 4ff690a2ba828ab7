package com.evernote.help;

import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.google.android.apps.analytics.dispatch.a_2;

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
    a_2.a().b("FDWidgetGet/download");
    MarketUtils.installApp(this.widgetGet, MarketApp.EVERNOTE_WIDGET);
  }
}
