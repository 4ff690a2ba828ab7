/*
 * Reacts to content changes for the tags list. Changes are ignored when the list data helper is
 * null or still loading. When lifecycleState is 0 it only sets needsRefresh; otherwise it sends
 * message 3 to the fragment's handler after one second.
 */
package com.evernote.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class TagsContentObserver extends ContentObserver {
    final TagsFragment fragment;

    TagsContentObserver(TagsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean flag) {
        if (fragment.listDataHelper != null && !fragment.listDataHelper.isLoading())
            if (fragment.lifecycleState == 0)
                fragment.needsRefresh = true;
            else
                fragment.handler.sendEmptyMessageDelayed(3, 1000L);
    }
}
