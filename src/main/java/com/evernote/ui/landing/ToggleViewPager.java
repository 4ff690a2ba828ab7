/*
 * Extends ViewPager with a pagingEnabled flag that both constructors set to true and
 * setPagingEnabled changes.
 */
package com.evernote.ui.landing;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A viewpager that holds a paging enabled flag
 */

public class ToggleViewPager extends ViewPager {
    private boolean pagingEnabled;

    public ToggleViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public ToggleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    /**
     * Only stores the value.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
