/*
 * Forwards list scroll callbacks to the note list fragment: state changes go to
 * setCurrentPosition, and each scroll passes its first visible item index to updateScrollHeader.
 */
package com.evernote.ui;

import android.widget.AbsListView;

final class NoteListScrollListener
implements AbsListView.OnScrollListener {

  NoteListScrollListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
    // The value passed is the scroll state constant (idle, touch scroll or fling), not a list
    // position.
    this.fragment.setCurrentPosition(scrollState);
  }

  @Override
  public final void onScroll(
    final AbsListView view,
    final int offset,
    final int visibles,
    final int items) {

    // The visible count and total item count are ignored.
    this.fragment.updateScrollHeader(offset);
  }
}
