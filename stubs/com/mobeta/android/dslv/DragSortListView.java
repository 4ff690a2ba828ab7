// Stands in for the DragSortListView library: a ListView whose rows can be moved by dragging one onto another.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
  private m dropListener;
  private a_2 floatViewManager;
  private boolean dragEnabled = true;

  public DragSortListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDropListener(m listener) {
    dropListener = listener;
  }

  public void setFloatViewManager(a_2 manager) {
    floatViewManager = manager;
  }

  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  public boolean isDragEnabled() {
    return dragEnabled;
  }

  /** Whether a drag is under way: never here, rows move in one step through drop(). */
  public boolean b() {
    return false;
  }

  /** Moves the row at from to to, through the drop listener. */
  void drop(int from, int to) {
    if (dropListener != null) {
      dropListener.a(from, to);
    }
  }
}
