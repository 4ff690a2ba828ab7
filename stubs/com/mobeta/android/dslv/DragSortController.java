// Stands in for the drag controller of the DragSortListView library: a row pressed and
// released over another row is dropped there; the float view hooks are kept for subclasses.
package com.mobeta.android.dslv;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener {
  private final DragSortListView listView;
  private boolean removeEnabled;
  private int startPosition = AdapterView.INVALID_POSITION;

  public DragSortController(DragSortListView listView) {
    this.listView = listView;
  }

  /** Whether a row can be removed by dragging it away. */
  public void setRemoveEnabled(boolean enabled) {
    // Stored but never read, so rows are never removed, unlike the library.
    removeEnabled = enabled;
  }

  /** Makes the view that floats under the finger for the row. */
  public View onCreateFloatView(int position) {
    // Always null here; the library's version returns an image of the row.
    return null;
  }

  /** The float view is no longer needed. */
  public void onDestroyFloatView(View floatView) {
  }

  /** The float view moved to floatPoint. */
  public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (!listView.isDragEnabled()) {
      return false;
    }
    int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      startPosition = position;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      int from = startPosition;
      startPosition = AdapterView.INVALID_POSITION;
      if (from != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION && position != from) {
        onDestroyFloatView(onCreateFloatView(from));
        listView.drop(from, position);
        return true;
      }
    }
    return false;
  }
}
