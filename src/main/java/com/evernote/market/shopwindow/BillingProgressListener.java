/*
 * Receives billing progress events, possibly off the UI thread, and turns each known event into a
 * matching Runnable posted onto the UI thread through the fragment's activity. Events are dropped
 * when the fragment is not ready or its activity field is null. The result object is passed along
 * only for end-of-progress and web-billing events.
 */
package com.evernote.market.shopwindow;

import android.app.Activity;

import com.evernote.market.billing2.ProgressEvent;
import com.evernote.market.billing2.ProgressListener;

final class BillingProgressListener implements ProgressListener {

  BillingProgressListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onProgress(ProgressEvent progressEvent, Object result) {
    if (this.fragment.isFragmentReady()) {
      Activity activity = this.fragment.activity;
      switch (progressEvent) {
        case SHOW_PROGRESS:
          if (activity != null) {
            activity.runOnUiThread(new ShowProgressRunnable(this));
          }
          break;

        case END_PROGRESS:
          if (activity != null) {
            activity.runOnUiThread(new EndProgressRunnable(this, result));
          }
          break;

        case SHOW_WEB_BILLING:
          if (activity != null) {
            activity.runOnUiThread(new WebBillingFallbackRunnable(this, result));
          }
          break;

        case BILLING_PENDING:
          if (activity != null) {
            activity.runOnUiThread(new BillingPendingRunnable(this));
          }
          break;

        // Any other event is ignored.
        default:
          break;

      }
    }
  }
}
