/*
 * Handles a click on the get-widget button by asking MarketUtils to install the widget app for the
 * dialog activity.
 */
package com.evernote.ui.dialog;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

final class GetWidgetAppClickListener implements View.OnClickListener {
  final GetWidgetAppDialogActivity activity;

  GetWidgetAppClickListener(GetWidgetAppDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Both failures, no activity able to open the market or any other exception, replace the
    // dialog with the generic error content from resetToDefaults.
    try {
      MarketUtils.installApp(activity, MarketApp.EVERNOTE_WIDGET);
    } catch (ActivityNotFoundException e) {
      GetWidgetAppDialogActivity.log.b("Couldn't start market", e);
      activity.resetToDefaults();
    } catch (Exception e) {
      GetWidgetAppDialogActivity.log.b("Couldn't get app", e);
      activity.resetToDefaults();
    }
  }
}
