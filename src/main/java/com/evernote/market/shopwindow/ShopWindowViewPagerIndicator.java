/*
 * Row of page-indicator images kept in step with a ViewPager: one ImageView per adapter page, with
 * the current page drawn with the focus drawable. setViewPager must be given a pager that already
 * has an adapter, and it registers this view as that pager's page-change listener. onPageSelected
 * first forwards the selection to an optional listener, then recounts pages and moves the
 * highlight.
 */
package com.evernote.market.shopwindow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evernote.R;

public class ShopWindowViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener
{
    private final Context context;
    private final int indicatorWidth;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * -1 means no indicator is highlighted; otherwise it holds the child index last given the
     * focus drawable.
     */
    private int selectedPosition;
    private ViewPager viewPager;
    
    public ShopWindowViewPagerIndicator(final Context context) {
        this(context, null);
    }
    
    public ShopWindowViewPagerIndicator(final Context context, final AttributeSet set) {
        super(context, set);
        this.selectedPosition = -1;
        this.context = context;
        // Each indicator gets this many pixels of width, truncated from the dimension resource.
        this.indicatorWidth = (int)context.getResources().getDimension(R.dimen.carousel_page_indicator_width);
    }
    
    // adds or removes indicator views until there is one per page
    private boolean syncPageCount() {
        boolean b = true;
        final PagerAdapter adapter = this.viewPager.getAdapter();
        int i;
        if (adapter != null) {
            i = adapter.getCount();
        }
        else {
            i = 0;
        }
        // With no adapter or no pages, all indicators are removed, and false tells callers to skip
        // highlighting.
        if (i == 0) {
            this.selectedPosition = -1;
            this.removeAllViews();
            b = false;
        }
        else {
            // Example: 5 pages and 3 children give n = 2, so two indicators are added; 2 pages and
            // 5 children give n = -3, so the first child is removed three times.
            final int n = i - this.getChildCount();
            int abs;
            if ((abs = n) < 0) {
                abs = -n;
            }
            LinearLayout.LayoutParams layoutParams = null;
            int n2 = 0;
            while (n2 < abs) {
                if (n > 0) {
                    final ImageView imageView = new ImageView(this.context);
                    imageView.setImageResource(R.drawable.carousel_page_indicator);
                    // All added indicators share one LayoutParams, created only when something is
                    // added.
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(this.indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    this.addView(imageView, layoutParams);
                }
                else {
                    this.removeViewAt(0);
                }
                ++n2;
            }
        }
        return b;
    }
    
    private void updateIndicators() {
        final int currentItem = this.viewPager.getCurrentItem();
        if (currentItem >= 0) {
            ((ImageView)this.getChildAt(currentItem)).setImageResource(R.drawable.carousel_page_indicator_focus);
        }
        // The bound check covers an old position whose indicator was removed when the page count
        // shrank.
        if (this.selectedPosition != -1 && this.selectedPosition < this.getChildCount()) {
            ((ImageView)this.getChildAt(this.selectedPosition)).setImageResource(R.drawable.carousel_page_indicator);
        }
        this.selectedPosition = currentItem;
    }
    
    @Override
    public void onPageScrollStateChanged(final int n) {
    }
    
    @Override
    public void onPageScrolled(final int n, final float n2, final int n3) {
    }
    
    @Override
    public void onPageSelected(final int n) {
        // Only page selection is forwarded; scroll callbacks do not reach the outer listener.
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(n);
        }
        // Recounting on every selection picks up adapter size changes before the highlight moves.
        if (this.syncPageCount()) {
            this.updateIndicators();
        }
    }
    
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
    
    public void setViewPager(final ViewPager viewPager) {
      if (this.viewPager == viewPager) {
          return;
      }
      if (this.viewPager != null) {
        // The previous pager stops notifying this view before the new pager is checked.
        this.viewPager.setOnPageChangeListener(null);
      }
      // A pager without an adapter is rejected before this view's pager field changes.
      if (viewPager.getAdapter() == null) {
          throw new IllegalStateException("no adapter set");
      }
      this.viewPager = viewPager;
      this.viewPager.setOnPageChangeListener(this);
      if (this.syncPageCount()) {
          this.updateIndicators();
      }
    }
}
