/*
 * Holds one drawing view and calls its refresh method each time this runnable is run.
 */
package com.evernote.skitchkit.views;

final class RefreshRunnable implements Runnable
{
    final SkitchActiveDrawingView outer;

    RefreshRunnable( final SkitchActiveDrawingView view )
    {
        outer = view;
    }

    @Override
    public final void run()
    {
        outer.refresh();
    }
}
