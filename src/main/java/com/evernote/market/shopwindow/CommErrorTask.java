/*
 * Runnable run for a MarketViewResultCallback to report a communication failure. When the owning
 * fragment is ready, it hides the progress bar and shows the OPERATION_FAILED dialog with the
 * market_comm_err text.
 */
package com.evernote.market.shopwindow;

import android.view.View;
import com.evernote.R;

final class CommErrorTask implements Runnable
{
    final MarketViewResultCallback owner;
    
    CommErrorTask(final MarketViewResultCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        try {
            if (this.owner.fragment.isFragmentReady()) {
                this.owner.fragment.progressBar.setVisibility(View.GONE);
                this.owner.fragment.showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, this.owner.fragment.getActivity().getString(R.string.market_comm_err), true);
            }
        }
        catch (Exception ex) {
            // Any exception raised while touching the fragment's views is logged and swallowed, so
            // the runnable never throws.
            ShopWindowFragment.log.b("", ex);
        }
    }
}
