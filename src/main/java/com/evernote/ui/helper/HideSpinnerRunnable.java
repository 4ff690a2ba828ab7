/*
 * Posted by SnippetHoverListener.hide so the hover target's spinner overlay is hidden on the
 * handler's thread, but only while the fragment reports ready.
 */
package com.evernote.ui.helper;

import android.view.View;

final class HideSpinnerRunnable implements Runnable {

    final SnippetHoverListener hoverListener;

    HideSpinnerRunnable(SnippetHoverListener hoverListener)
    {
        this.hoverListener = hoverListener;
    }

    @Override
    public final void run()
    {
        if (hoverListener.touchListener.adapter.fragment.isFragmentReady()) {
            hoverListener.holder.overlayLayout.setVisibility(View.GONE);
        }
    }
}
