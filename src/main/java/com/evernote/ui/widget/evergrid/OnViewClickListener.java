package com.evernote.ui.widget.evergrid;

/**
 * A click listener for the cells of an ENGridView.
 */
public interface OnViewClickListener extends GridItemClickListener {
}
