// Stands in for the DragSortListView library: a ListView whose rows can be moved by dragging one onto another.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
  /** Told that a row moved. */
  public interface DropListener {
    void drop(int from, int to);
  }

  private DropListener dropListener;
  private DragSortController floatViewManager;
  private boolean dragEnabled = true;

  public DragSortListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDropListener(DropListener listener) {
    dropListener = listener;
  }

  public void setFloatViewManager(DragSortController manager) {
    // Stored but never used here; the library asks this manager for the float view when a drag
    // starts.
    floatViewManager = manager;
  }

  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  public boolean isDragEnabled() {
    return dragEnabled;
  }

  /** Whether a drag is under way: never here, rows move in one step through drop(). */
  public boolean isDragging() {
    return false;
  }

  /** Moves the row at from to to, through the drop listener. */
  void drop(int from, int to) {
    if (dropListener != null) {
      dropListener.drop(from, to);
    }
  }
}
