/*
 * Advances the fragment's carousel ViewPager by one page and reposts itself on that pager, forming
 * a self-rescheduling loop on the main thread. The loop ends when the fragment is not ready,
 * carouselAutoRunning is off, the adapter has one item or fewer, the pager or adapter is missing,
 * or an exception is thrown. While carouselProgress is off, it only rechecks every 20 seconds.
 */
package com.evernote.market.shopwindow;

/**
 * Runnable to perform carousel auto advance in main thread
 */
final class CarouselAutoAdvance implements Runnable {

  CarouselAutoAdvance(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void run() {
    try {
      if (this.fragment.isFragmentReady()) {
        if (!fragment.carouselAutoRunning) {
          ShopWindowFragment.log.a((Object) "carousel-auto not on");
        } else {
          if (!fragment.carouselProgress) {
            ShopWindowFragment.log.a((Object) "carousel-auto advance off");
            this.fragment.viewPager.postDelayed(this, 20000);
          } else {
            // This is the nanoTime difference in milliseconds. A page turn needs more than 20000
            // ms since the last scroll-view touch, plus the premium flag, a pager and an adapter.
            long millisSinceLastTouch = (System.nanoTime() - ShopWindowScrollView.lastTouchTime) / 1000000;
            if (millisSinceLastTouch > 20000 && this.fragment.premiumFlag && this.fragment.viewPager != null && this.fragment.carouselAdapter != null) {
              int count = this.fragment.carouselAdapter.getCount();
              if (count <= 1) {
                // no auto advance
                ShopWindowFragment.log.a((Object) ("carousel-auto has only 1 item stop:" + count));
                return;
              } else {
                int i = this.fragment.viewPager.getCurrentItem() + 1;
                // For example, count 3 on page 2 gives 3, so the pager jumps back to 0 without
                // animation; other moves animate.
                if (i == count) {
                  i = 0;
                  this.fragment.viewPager.setCurrentItem(i, false);
                } else {
                  this.fragment.viewPager.setCurrentItem(i, true);
                }
                ShopWindowFragment.log.a((Object) ("carousel-auto set to " + i));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindow", "goMarket_carousel_advance", 0);
              }
            }
            if (this.fragment.viewPager != null && this.fragment.carouselAdapter != null) {
              this.fragment.viewPager.postDelayed(this, this.fragment.carouselAdapter.getIntervalMillis());
            }
          }
        }
      }
    } catch (Exception ex) {
      ShopWindowFragment.log.b("carousel-auto advance", ex);
    }
  }
}
