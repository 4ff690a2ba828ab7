// Stands in for the origamilabs StaggeredGridView library: a list with a footer that lays its items out in one column.
package com.origamilabs.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StaggeredGridView extends ListView {
    private k columnListener;
    private View footer;
    private ListAdapter adapter;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Items keep the span the code sets (a); this stand-in shows every item across the one column. */
    public static class LayoutParams extends AbsListView.LayoutParams {
        public int a = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setColumnCountListener(k listener) {
        columnListener = listener;
    }

    public void setColumnCount(int count) {
        requestLayout();
    }

    public void setMinColumnWidth(int width) {
    }

    public void setItemMargin(int margin) {
        setDividerHeight(margin);
    }

    /** The number of columns laid out. */
    public int a() {
        return 1;
    }

    public void setFooterView(View view) {
        if (footer != null) {
            removeFooterView(footer);
        }
        footer = view;
        addFooterView(view, null, false);
    }

    /** The footer view. */
    public View c() {
        return footer;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter as given, without the footer wrapper. */
    public ListAdapter b() {
        return adapter;
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && columnListener != null) {
            columnListener.a();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
