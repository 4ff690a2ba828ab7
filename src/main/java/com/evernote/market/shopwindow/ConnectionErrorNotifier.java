package com.evernote.market.shopwindow;

import android.widget.Toast;

import com.evernote.R;

/**
 * Notify user in case connection issue when add product to cart.
 */
final class ConnectionErrorNotifier implements Runnable {

  final BuyCartCallback host;

  ConnectionErrorNotifier(BuyCartCallback host) {
    this.host = host;
  }

  @Override
  public final void run() {
    // Shows the toast only while the fragment is ready, since its activity is needed as the toast
    // context.
    if (this.host.listener.adapter.fragment.isFragmentReady()) {
      Toast.makeText(this.host.listener.adapter.fragment.activity, R.string.add_to_cart_connection_issue_error, Toast.LENGTH_SHORT).show();
    }
  }
}
