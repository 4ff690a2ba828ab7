/*
 * Handles the getting-started button by logging the click, sending an analytics button event with
 * value 0, and opening WebActivity on a page under the active account's service URL.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evernote.client.AccountManager2;

final class GettingStartedClickListener implements View.OnClickListener {
   final SmartNotebookSettingsActivity activity;

   GettingStartedClickListener(SmartNotebookSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      SmartNotebookSettingsActivity.logger.d("smartnotebook: getting started");
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "SmartNotebookSettingsActivity", "getting_started", 0);
      Intent intent = new Intent();
      intent.setClass(this.activity, WebActivity.class);
      intent.setData(Uri.parse(AccountManager2.getInstance().getActiveAccount().getServiceUrl() + "/getting_started/moleskine/"));
      // Asks WebActivity to fit the page to the view.
      intent.putExtra("EXTRA_FIT_WEB_PAGE_TO_VIEW", true);
      this.activity.startActivity(intent);
   }
}
