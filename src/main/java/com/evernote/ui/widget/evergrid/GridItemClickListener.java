/*
 * Single-method callback that receives only the clicked view, with no position or id.
 */
package com.evernote.ui.widget.evergrid;

import android.view.View;

/**
 * Told which cell of an ENGridView was clicked.
 */
public interface GridItemClickListener {
  void onViewClick(View view);
}
