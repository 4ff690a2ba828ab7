/*
 * When run, smoothly scrolls the fragment's horizontal scroll view to the checkbox button's left
 * edge. NoteButtonClickListener posts it for both bullet buttons.
 */
package com.evernote.ui;

final class ScrollToStartRunnable implements Runnable {

    final NoteButtonClickListener owner;

    ScrollToStartRunnable(NoteButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.horizontalScroll.smoothScrollTo(owner.fragment.checkboxButton.getLeft(), 0);
    }
}
