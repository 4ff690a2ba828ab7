/*
 * Applies a market view result, logged as GET_MARKET_VIEW, to the owning ShopWindowFragment. If
 * the fragment is no longer ready, the response is dropped and the market view is released.
 * Otherwise the fragment records success, stores the response, loads the slotted tile HTML into
 * its web view and, on tablet layouts, fills the carousel pager. A failure anywhere on that path
 * ends in the OPERATION_FAILED dialog.
 */
package com.evernote.market.shopwindow;

import android.text.TextUtils;
import android.view.View;

import com.evernote.carousel.MarketView;

final class LoadMarketViewTask implements Runnable
{
    final MarketViewResultCallback owner;
    final MarketView response;
    
    LoadMarketViewTask(final MarketViewResultCallback owner, final MarketView response) {
        this.owner = owner;
        this.response = response;
    }
    
    @Override
    public final void run() {
        // With no usable fragment the response is discarded and the market view released; a
        // failing release is only logged.
        if (!this.owner.fragment.isFragmentReady()) {
            try {
                this.owner.fragment.appConfig.releaseMarketView();
            }
            catch (Exception ex) {
                ShopWindowFragment.log.b("", ex);
            }
            return;
        }
        try {
            ShopWindowFragment.log.a((Object)"GET_MARKET_VIEW result");
            this.owner.fragment.onLoadSucceeded();
            // The stored progress fraction is scaled to a whole percentage and truncated: 0.456
            // becomes 45.
            this.owner.fragment.updateProgress((int)(100.0f * this.owner.fragment.carouselProgressValue));
            this.owner.fragment.marketView = this.response;
            final String tileContent = this.owner.fragment.appConfig.getSlottedTileContent();
            // Null or empty tile content leaves nothing to render, so the dialog is shown with no
            // message and the web view is left untouched.
            if (TextUtils.isEmpty(tileContent)) {
                this.owner.fragment.showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, null, true);
                return;
            }
            ShopWindowFragment.log.a((Object)("GET_MARKET_VIEW result slotted tile content = " + ((tileContent == null) ? "null" : Integer.valueOf(tileContent.length()))));
            this.owner.fragment.webView.loadDataWithBaseURL("http://", tileContent, "text/html", "utf-8", (String)null);
            // Only tablet layouts build a carousel adapter over the stored market view. A pager
            // with one page or none hides its indicator instead of attaching it.
            if (this.owner.fragment.tabletLayout) {
                this.owner.fragment.carouselAdapter = new ShopWindowCarouselAdapter(this.owner.fragment.activity, this.owner.fragment, this.owner.fragment.viewPager, this.owner.fragment.marketView);
                this.owner.fragment.viewPager.setAdapter(this.owner.fragment.carouselAdapter);
                if (this.owner.fragment.carouselAdapter.getCount() <= 1) {
                    this.owner.fragment.viewPagerIndicator.setVisibility(View.GONE);
                    return;
                }
                this.owner.fragment.viewPagerIndicator.setViewPager(this.owner.fragment.viewPager);
            }
        }
        catch (Exception ex) {
            // Errors from any step above hide the progress bar, show the exception message and are
            // logged.
            this.owner.fragment.progressBar.setVisibility(View.GONE);
            this.owner.fragment.showErrorDialog(ShopWindowErrorCode.OPERATION_FAILED, ex.getMessage(), true);
            ShopWindowFragment.log.b("GET_MARKET_VIEW result", ex);
        }
    }
}
