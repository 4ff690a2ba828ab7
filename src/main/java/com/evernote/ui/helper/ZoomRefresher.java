/*
 * A Runnable that makes the handler's web view re-measure and redraw, and does nothing once that
 * reference is null.
 */
package com.evernote.ui.helper;

final class ZoomRefresher implements Runnable
{
    final ZoomTouchHandler touchHandler;

    ZoomRefresher(ZoomTouchHandler touchHandler)
    {
        this.touchHandler = touchHandler;
    }

    @Override
    public final void run()
    {
        if (this.touchHandler.webView != null)
        {
            this.touchHandler.webView.requestLayout();
            this.touchHandler.webView.invalidate();
        }
    }
}
