// Stands in for the drop listener of the DragSortListView library (scrambled name): told that a row moved.
package com.mobeta.android.dslv;

public interface m {
  void a(int from, int to);
}
