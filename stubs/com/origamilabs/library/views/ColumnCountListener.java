// Stands in for the origamilabs StaggeredGridView library's column-count listener.
package com.origamilabs.library.views;

public interface ColumnCountListener {
    /** Called when the grid has laid out its columns. */
    void onColumnCountChanged();
}
