/*
 * Asks the user to get or update the widget app, and hands off to ReplaceWidgetDialogActivity once
 * WidgetUtils reports that the widget app is up to date. The check runs in onCreate and again in
 * every onResume. So after the user comes back from the market having installed it, this dialog
 * opens the replace dialog and closes itself.
 */
package com.evernote.ui.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.WidgetUtils;

import org.a.a.m;

public class GetWidgetAppDialogActivity extends CustomDialogActivity {

  static final m log = LoggerFactory.getLogger(GetWidgetAppDialogActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (WidgetUtils.isWidgetAppUpToDate(this)) {
      Intent it = new Intent();
      it.setClass(this, ReplaceWidgetDialogActivity.class);
      startActivity(it);
      finish();
    } else {
      // Starts from the get-widget texts and replaces all three when MarketUtils finds
      // MarketApp.EVERNOTE installed.
      layoutResId = R.layout.get_widget_app_dialog_layout;
      titleText = getString(R.string.get_widget_app_dialog_title);
      messageText = getString(R.string.update_widget_app_dialog_message);
      positiveButtonText = getString(R.string.get_widget_btn);
      if (MarketUtils.isAppInstalled(this, MarketApp.EVERNOTE)) {
        titleText = getString(R.string.update_widget_app_dialog_title);
        messageText = getString(R.string.block_old_widget_dialog_message);
        positiveButtonText = getString(R.string.update_widget_btn);
      }
      positiveListener = new GetWidgetAppClickListener(this);

      // Rebuilds the views that super.onCreate made from the defaults.
      initViews();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (WidgetUtils.isWidgetAppUpToDate(this)) {
      Intent it = new Intent();
      it.setClass(this, ReplaceWidgetDialogActivity.class);
      startActivity(it);
      finish();
    }
  }
}
