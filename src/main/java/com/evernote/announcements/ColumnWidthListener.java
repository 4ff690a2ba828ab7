/*
 * Recomputes the item width the fragment's adapter needs whenever the grid's column count changes.
 */
package com.evernote.announcements;

final class ColumnWidthListener implements com.origamilabs.library.views.ColumnCountListener {
    final AnnouncementsListFragment fragment;

    ColumnWidthListener(AnnouncementsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColumnCountChanged() {
        // Skipped for zero columns, which would divide by zero. Example: width 1000, margin 10 and
        // 3 columns give (1000 - (10 + 30)) / 3 = 320.
        if (fragment.gridView.getColumnCount() > 0) {
            if (fragment.adapter != null) {
                fragment.adapter.setWidthNeeded((fragment.gridView.getMeasuredWidth() - (fragment.itemMargin + fragment.itemMargin
                        * fragment.gridView.getColumnCount())) / fragment.gridView.getColumnCount());
            }
        }
    }
}
