/*
 * Passes the list adapter's item count to the fragment's setCount, but does nothing once the
 * fragment is destroyed.
 */
package com.evernote.ui;

final class TagsLoadRunnable implements Runnable {
    final TagsFragment fragment;

    TagsLoadRunnable(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.destroyed)
            fragment.setCount(fragment.listAdapter.getCount());
    }
}
