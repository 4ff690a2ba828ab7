/*
 * Plain ViewPager subclass with the constructors needed for creation in code and from XML; it adds
 * no behaviour of its own.
 */
package com.evernote.market.shopwindow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ShopWindowViewPager extends ViewPager
{
    public ShopWindowViewPager(final Context context) {
        super(context);
    }
    
    public ShopWindowViewPager(final Context context, final AttributeSet set) {
        super(context, set);
    }
}
