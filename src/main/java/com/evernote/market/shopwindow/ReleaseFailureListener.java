/*
 * TaskCallback that logs errors under the "RELEASE_MARKET_VIEW" tag and ignores any result; the
 * fragment it holds is never read.
 */
package com.evernote.market.shopwindow;

import com.evernote.market.task.TaskCallback;

final class ReleaseFailureListener implements TaskCallback
{
    final ShopWindowFragment fragment;
    
    ReleaseFailureListener(final ShopWindowFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onError(final Exception ex) {
      ShopWindowFragment.log.b("RELEASE_MARKET_VIEW", ex);
    }
    
    @Override
    public final void onResult(final Object[] array) {
    }
}
