/*
 * Hover callback created on each hover-enter for one snippet card. show and hide post runnables to
 * the adapter's handler, which toggle that card's spinner overlay instead of changing the view
 * directly.
 */
package com.evernote.ui.helper;

import com.evernote.ui.airview.GridListener;

final class SnippetHoverListener implements GridListener {

    final SnippetTouchListener touchListener;
    final SnippetHolder holder;

    SnippetHoverListener(SnippetTouchListener touchListener, SnippetHolder holder)
    {
        this.touchListener = touchListener;
        this.holder = holder;
    }

    @Override
    public final void show()
    {
        touchListener.adapter.handler.post(new ShowSpinnerRunnable(this));
    }

    @Override
    public final void hide()
    {
        touchListener.adapter.handler.post(new HideSpinnerRunnable(this));
    }
}
