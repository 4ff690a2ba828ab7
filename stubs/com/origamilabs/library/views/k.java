// Stands in for the origamilabs StaggeredGridView library's column-count listener (scrambled name).
package com.origamilabs.library.views;

public interface k {
    /** Called when the grid has laid out its columns. */
    void a();
}
