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
    private ColumnCountListener columnListener;
    private View footer;
    private ListAdapter adapter;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Items keep the span the code sets; this stand-in shows every item across the one column. */
    public static class LayoutParams extends AbsListView.LayoutParams {
        public int span = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setColumnCountListener(ColumnCountListener listener) {
        columnListener = listener;
    }

    public void setColumnCount(int count) {
        // The count is ignored and getColumnCount stays 1, unlike the library, which lays items
        // out in the count given.
        requestLayout();
    }

    public void setMinColumnWidth(int width) {
    }

    public void setItemMargin(int margin) {
        setDividerHeight(margin);
    }

    /** The number of columns laid out. */
    public int getColumnCount() {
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
    public View getFooterView() {
        return footer;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter as given, without the footer wrapper. */
    public ListAdapter getListAdapter() {
        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && columnListener != null) {
            columnListener.onColumnCountChanged();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
