/*
 * Forwards both changes and invalidations of the adapter's data to the pager's dataSetChanged.
 */
package com.evernote.ui.widget;

import android.database.DataSetObserver;

final class PagerDataSetObserver extends DataSetObserver {

    final EViewPager pager;

    private PagerDataSetObserver(EViewPager pager) {
        this.pager = pager;
    }

    /**
     * The byte argument is ignored and serves only as a package-visible route to the private
     * constructor.
     */
    PagerDataSetObserver(EViewPager pager, byte marker) {
        this(pager);
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }

}
