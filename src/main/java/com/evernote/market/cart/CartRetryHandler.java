/*
 * Handles the cart fragment's delayed retry message 1. It fetches the cart again when none is held
 * and the network is reachable, counting each attempt in the fragment's scrollOffset. When offline
 * it reschedules itself after 15000 ms without counting an attempt.
 */
package com.evernote.market.cart;

import android.os.Handler;
import android.os.Message;

import com.evernote.Evernote;
import com.evernote.ui.helper.UiHelper;

final class CartRetryHandler extends Handler
{
    final CartFragment fragment;

    CartRetryHandler(CartFragment paramCartFragment)
    {
        this.fragment = paramCartFragment;
    }

    public final void handleMessage(Message paramMessage)
    {
        if (paramMessage.what == 1)
        {
            CartFragment.LOG.a((Object) "couldn't get the cart, retrying...");
            // Removes any other queued message 1, so overlapping schedules collapse into this one
            // run.
            removeMessages(1);
            // A cart that arrived in the meantime ends the retries.
            if (CartManager.getInstance().getCurrentCart(true) == null)
            {
                if (!UiHelper.isNetworkUnreachable(Evernote.getAppContext()))
                {
                    CartFragment localCartFragment = this.fragment;
                    // CartFragmentUpdateCallback stops scheduling retries once this count reaches
                    // 5.
                    localCartFragment.scrollOffset = (1 + localCartFragment.scrollOffset);
                    CartFragment.LOG.a((Object) ("trying to get the cart again now... tries: " + this.fragment.scrollOffset));
                    CartManager.getInstance().fetchCartAsync(this.fragment.cartCallback);
                }
                else
                {
                    CartFragment.LOG.a((Object) "network not reachable, trying again later...");
                    // The offline path has no limit; it repeats every 15000 ms until the network
                    // returns or a cart appears.
                    this.fragment.handler.sendEmptyMessageDelayed(1, 15000L);
                }
            }
            return;
        }
        // Messages other than 1 fall through to the default Handler behavior.
        super.handleMessage(paramMessage);
    }
}
