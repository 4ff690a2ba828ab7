/*
 * Handles the stop-animation message that CartActionBarView posts when it attaches. It stops the
 * badge animation only if the view is still attached, a current cart exists and CartManager has no
 * pending tasks; it passes any other message to Handler.
 */
package com.evernote.market.cart;

import android.os.Handler;
import android.os.Message;

final class CartActionBarHandler extends Handler {
  final CartActionBarView cartActionBar;

  CartActionBarHandler(CartActionBarView view) {
    cartActionBar = view;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case CartActionBarView.HANDLER_STOP_ANIMATION:
        if (!cartActionBar.detached
            && CartManager.getInstance().getCurrentCart(true) != null
            && !CartManager.getInstance().hasPendingTasks()) {
          cartActionBar.stopAnimation2();
        }
        break;
      default:
        super.handleMessage(msg);
    }
  }

}
