/*
 * Runnable that reports a failed market request. While the owning fragment is ready, it hides the
 * progress bar and shows the OPERATION_FAILED dialog with the captured exception's message, which
 * may be null.
 */
package com.evernote.market.shopwindow;

import android.view.View;

final class ExceptionFailureTask implements Runnable
{
    final Exception exception;
    final MarketViewResultCallback owner;
    
    ExceptionFailureTask(final MarketViewResultCallback owner, final Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }
    
    @Override
    public final void run() {
        if (this.owner.fragment.isFragmentReady()) {
            this.owner.fragment.progressBar.setVisibility(View.GONE);
            this.owner.fragment.showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, this.exception.getMessage(), true);
        }
    }
}
