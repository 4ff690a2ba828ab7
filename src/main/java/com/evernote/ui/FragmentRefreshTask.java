/*
 * Wraps the fragment's scrollToBullet call in a Runnable so that it can be posted and run later.
 */
package com.evernote.ui;

final class FragmentRefreshTask implements Runnable {
    final NewNoteFragment fragment;

    FragmentRefreshTask(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.scrollToBullet();
    }
}
