/*
 * TaskCallback that only logs task errors under the "failure" tag; results are ignored and the
 * stored fragment is never read.
 */
package com.evernote.market.shopwindow;

import com.evernote.market.task.TaskCallback;

final class LogFailureListener implements TaskCallback
{
    final ShopWindowFragment fragment;
    
    LogFailureListener(final ShopWindowFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onError(final Exception ex) {
      ShopWindowFragment.log.b("failure", ex);
    }
    
    @Override
    public final void onResult(final Object[] array) {
    }
}
