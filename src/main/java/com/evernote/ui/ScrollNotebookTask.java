/*
 * If the fragment is ready and its scroll view is still at the top, smoothly scrolls down by the
 * notebook layout height dimension. Any other scroll offset is left as it is.
 */
package com.evernote.ui;

import com.evernote.R;

final class ScrollNotebookTask implements Runnable {
    final NewNoteFragment fragment;

    ScrollNotebookTask(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.isFragmentReady() && this.fragment.scrollView.getScrollY() == 0) {
            this.fragment.scrollView.smoothScrollBy(0, (int) this.fragment.getResources().getDimension(R.dimen.new_note_notebook_layout_height));
        }
    }
}
