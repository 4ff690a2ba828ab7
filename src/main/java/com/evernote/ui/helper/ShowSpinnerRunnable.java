/*
 * Posted by SnippetHoverListener.show so that the hover target's spinner overlay becomes visible
 * on the handler's thread; it is the counterpart of HideSpinnerRunnable.
 */
package com.evernote.ui.helper;

import android.view.View;

final class ShowSpinnerRunnable implements Runnable {

    final SnippetHoverListener hoverListener;

    ShowSpinnerRunnable(SnippetHoverListener hoverListener)
    {
        this.hoverListener = hoverListener;
    }

    @Override
    public final void run()
    {
        // only touch the view while the fragment is ready
        if (hoverListener.touchListener.adapter.fragment.isFragmentReady()) {
            hoverListener.holder.overlayLayout.setVisibility(View.VISIBLE);
        }
    }
}
