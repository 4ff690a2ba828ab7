/*
 * Wraps the fragment's scrollToIndent call in a Runnable so that it can be posted and run later.
 */
package com.evernote.ui;

final class ScrollToIndentTask implements Runnable {
    final NewNoteFragment fragment;

    ScrollToIndentTask(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.scrollToIndent();
    }
}
