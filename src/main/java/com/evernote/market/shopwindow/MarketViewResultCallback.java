/*
 * Receives the result of a task that fetches a MarketView, possibly off the UI thread, and
 * continues on the UI thread. On success, it posts LoadMarketViewTask with the view. If the
 * fragment is not ready or has no activity, it releases the view through
 * appConfig.releaseMarketView instead. A failure while handling the result posts
 * ExceptionFailureTask, and a task error posts CommErrorTask, both only while the fragment is
 * ready and has an activity.
 */
package com.evernote.market.shopwindow;

import android.app.Activity;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.carousel.MarketView;
import com.evernote.market.task.TaskCallback;

final class MarketViewResultCallback implements TaskCallback {

  MarketViewResultCallback(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onResult(Object[] result) {
    try {
      // The first array element must be a MarketView; a different type or an empty array throws
      // and takes the failure path.
      MarketView marketView = (MarketView) result[0];

      if (fragment.isFragmentReady()) {
        Activity activity = fragment.activity;
        if (activity != null) {
          // continue on main thread...
          activity.runOnUiThread(new LoadMarketViewTask(this, marketView));
        } else {
          fragment.appConfig.releaseMarketView();
        }
      } else {
        fragment.appConfig.releaseMarketView();
      }
    } catch (Exception e) {
      ShopWindowFragment.log.b("GET_MARKET_VIEW result", e);
      if (fragment.isFragmentReady()) {
        Activity activity = fragment.activity;
        if (activity != null) {
          activity.runOnUiThread(new ExceptionFailureTask(this, e));
        }
      }
    }
  }

  @Override
  public final void onError(Exception e) {
    try {
      ShopWindowFragment.log.b("GET_MARKET_VIEW failure", e);
      if (fragment.isFragmentReady()) {
        Activity activity = fragment.activity;
        if (activity != null) {
          activity.runOnUiThread(new CommErrorTask(this));
        }
      }
    } catch (Exception ex) {
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      ShopWindowFragment.log.b("GET_MARKET_VIEW", ex);
    }
  }
}
