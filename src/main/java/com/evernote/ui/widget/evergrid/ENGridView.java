/*
 * GridView that turns its item click callback into a call on a GridItemClickListener, passing on
 * only the clicked cell's view.
 */
package com.evernote.ui.widget.evergrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The grid of note snippets; a click on a cell is handed to the grid's click listener with the
 * cell's view.
 */
public class ENGridView extends GridView {
  public ENGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setOnItemClickListener(final GridItemClickListener listener) {
    // Each call replaces the previous item listener; position and id are dropped, so the receiver
    // must work from the view alone.
    setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onViewClick(view);
      }
    });
  }
}
